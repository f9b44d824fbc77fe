/*
 * Counts comments for the statistics endpoints. The all-comments total comes from a CQL count.
 * Each other count walks every space and fetches the current pages of each one. For each page it
 * asks CommentManager for the comments since midnight twelve months ago, and it sums those that
 * pass a filter. The sum is kept in an AtomicLong because the lambdas cannot assign to a local
 * long. Every call repeats the full walk, so its cost grows with the number of pages.
 */
package com.bh.services;

import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.spaces.SpaceManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommentsStatsServiceImpl implements CommentsStatsService {

    private final Logger LOG = LoggerFactory.getLogger(CommentsStatsServiceImpl.class);

    private final CQLSearchService cqlSearchService;
    private final CommentManager commentManager;
    private final SpaceManager spaceManager;
    private final PageManager pageManager;

    @Autowired
    public CommentsStatsServiceImpl(CQLSearchService cqlSearchService, CommentManager commentManager, SpaceManager spaceManager, PageManager pageManager) {
        this.cqlSearchService = cqlSearchService;
        this.commentManager = commentManager;
        this.spaceManager = spaceManager;
        this.pageManager = pageManager;
    }

    @Override
    public int getAllCommentsSize() {
        // This total is not limited to twelve months or to current pages, so it need not equal the
        // other counts added together.
        return cqlSearchService.countContent("type=comment");
    }

    @Override
    public long getFooterCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                // Joda's LocalDate.toDate gives the start of the day twelve months back in the
                // default time zone; it is recomputed for every page.
                Date since = LocalDate.now().minusMonths(12).toDate();
                List<Comment> pageComments = commentManager.getPageComments(p.getId(), since, "");
                long count = pageComments.stream().filter(c -> !c.isInlineComment()).count();
                total.set(total.addAndGet(count));
            });
        });
        return total.get();
    }

    @Override
    public long getInlineCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = LocalDate.now().minusMonths(12).toDate();
                List<Comment> pageComments = commentManager.getPageComments(p.getId(), since, "");
                long count = pageComments.stream().filter(c -> c.isInlineComment()).count();
                total.set(total.addAndGet(count));
            });
        });
        return total.get();
    }

    @Override
    public long getInlineUNRESCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = LocalDate.now().minusMonths(12).toDate();
                List<Comment> pageComments = commentManager.getPageComments(p.getId(), since, "");
                // Unresolved means inline and neither resolved nor dangling. The resolved count
                // below takes exactly the other inline comments, so for the same data the two add
                // up to getInlineCommentsSize. For example, 10 inline comments with 3 resolved and
                // 2 dangling give 5 unresolved and 5 resolved.
                long count = pageComments.stream().filter(c -> c.isInlineComment() && !c.getStatus().isResolved() && !c.getStatus().isDangling()).count();
                total.set(total.addAndGet(count));
            });
        });
        return total.get();
    }

    @Override
    public long getInlineRESCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = LocalDate.now().minusMonths(12).toDate();
                List<Comment> pageComments = commentManager.getPageComments(p.getId(), since, "");
                // Dangling inline comments are counted here, matching the Resolved label the
                // converter gives them.
                long count = pageComments.stream().filter(c -> c.isInlineComment() && (c.getStatus().isResolved() || c.getStatus().isDangling())).count();
                total.set(total.addAndGet(count));
            });
        });
        return total.get();
    }
}
