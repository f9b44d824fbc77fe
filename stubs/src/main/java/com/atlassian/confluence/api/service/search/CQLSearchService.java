/* Stand-in for the Confluence host's content search. */
package com.atlassian.confluence.api.service.search;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.pagination.PageResponse;

public interface CQLSearchService {
    PageResponse<Content> searchContent(String cql, Expansion... expansions);

    int countContent(String cql);
}
