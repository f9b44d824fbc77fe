/*
 * Turns one Confluence comment into the flat web model the REST endpoints return. The model
 * carries the plain-text body, the creator's name, profile link and avatar, the space and page
 * titles with the page link, the type, the marked text, the status and a formatted creation date.
 * The class holds only the user accessor and a per-thread date formatter.
 */
package com.bh.services;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.user.UserAccessor;
import com.bh.rest.BhtCommentCreator;
import com.bh.rest.BhtCommentWebModel;
import com.bh.rest.BhtPage;

import java.text.SimpleDateFormat;

import org.springframework.stereotype.Service;

@Service
public class CommentToModelConvImpl implements CommentToModelConv {
    private final UserAccessor userAccessor;
    /**
     * Dates are rendered like "May 10, 2024", month name from the default locale; each thread has
     * its own instance, as SimpleDateFormat is not thread-safe.
     */
    ThreadLocal<SimpleDateFormat> simpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("MMMM dd, yyyy"));

    public CommentToModelConvImpl(UserAccessor userAccessor) {
        this.userAccessor = userAccessor;
    }

    @Override
    public BhtCommentWebModel convertToModel(Comment comment) {
        BhtCommentWebModel model = new BhtCommentWebModel();
        model.setBody(comment.getBodyAsStringWithoutMarkup());
        BhtCommentCreator bhtCommentCreator = new BhtCommentCreator();

        bhtCommentCreator.setName(comment.getCreator().getFullName());
        // The profile link is the personal space path, so user name u1 gives /display/~u1.
        bhtCommentCreator.setLink("/display/~" + comment.getCreator().getName());
        bhtCommentCreator.setIconLink(userAccessor.getUserProfilePicture(comment.getCreator()).getUriReference());
        model.setCreator(bhtCommentCreator);
        model.setSpace(comment.getSpace().getDisplayTitle());
        BhtPage bhtPage = new BhtPage();
        bhtPage.setTitle(comment.getContainer().getDisplayTitle());
        bhtPage.setLink(comment.getContainer().getUrlPath());
        model.setPage(bhtPage);
        model.setType(comment.getType());
        // The marked content comes from the inline-original-selection property; when the property
        // is absent, the field is an empty string, never null.
        if (comment.getProperties().getStringProperty("inline-original-selection") != null)
            model.setMarkedContent(comment.getProperties().getStringProperty("inline-original-selection"));
        else
            model.setMarkedContent("");
        // Dangling counts as resolved, the same split CommentsStatsServiceImpl uses for its
        // resolved and unresolved counts.
        if (comment.getStatus().isResolved() || comment.getStatus().isDangling())
            model.setStatus("Resolved");
        else
            model.setStatus("Unresolved");
        model.setLink(comment.getUrlPath());
        model.setCreationDate(simpleDateFormat.get().format(comment.getCreationDate()));
        return model;
    }
}
