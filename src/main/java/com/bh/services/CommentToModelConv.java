/*
 * Declares the conversion of one Confluence comment into the REST web model.
 */
package com.bh.services;

import com.atlassian.confluence.pages.Comment;
import com.bh.rest.BhtCommentWebModel;

public interface CommentToModelConv {
    BhtCommentWebModel convertToModel(Comment comment);
}
