package com.atlassian.confluence.spaces;

import java.util.List;

/** Stand-in for the Confluence host's space lookup. */
public interface SpaceManager {
    Space getSpace(String key);

    List<Space> getAllSpaces();
}
