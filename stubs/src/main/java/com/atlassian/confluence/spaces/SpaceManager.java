/* Stand-in for the Confluence host's space lookup. */
package com.atlassian.confluence.spaces;

import java.util.List;

public interface SpaceManager {
    Space getSpace(String key);

    List<Space> getAllSpaces();
}
