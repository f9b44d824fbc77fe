/*
 * RestJobsTest expects the resolved and unresolved counts to sum to the inline count.
 */
package com.bh.services;

/**
 * Comment counts over all spaces.
 */
public interface CommentsStatsService {
    int getAllCommentsSize();

    long getFooterCommentsSize();

    long getInlineCommentsSize();

    long getInlineUNRESCommentsSize();

    long getInlineRESCommentsSize();
}
