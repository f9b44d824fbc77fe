package com.bh.services;

import com.atlassian.confluence.pages.Comment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

@Service
public class MarkersServiceImpl implements MarkersService {

    /**
     * Returns the comment whose marker (its "inline-marker-ref" property, the ac:ref of an
     * ac:inline-comment-marker in the storage body) stands first in the body, or null when none
     * of them is marked there.
     */
    @Override
    public Comment getFirstComment(List<Comment> comments, String pageBody) {
        Comment firstComment = null;
        // Starts at MAX_VALUE so the first marker found always beats it.
        int firstIndex = Integer.MAX_VALUE;
        for (Comment comment : comments) {
            String ref = comment.getProperties().getStringProperty("inline-marker-ref");
            // A comment with no marker ref is never chosen.
            if (ref == null) {
                continue;
            }
            // Pattern.quote keeps regex characters in the ref literal. The \s before ac:ref stops
            // an attribute whose name only ends in ac:ref from matching.
            Matcher marker = Pattern.compile("<ac:inline-comment-marker[^>]*\\sac:ref=\"" + Pattern.quote(ref) + "\"").matcher(pageBody);
            // Only the first occurrence of each ref counts; strict < keeps the earlier listed
            // comment on a tie.
            if (marker.find() && marker.start() < firstIndex) {
                firstComment = comment;
                firstIndex = marker.start();
            }
        }
        return firstComment;
    }
}
