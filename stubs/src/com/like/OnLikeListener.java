// Stand-in for the Like Button library's com.like.OnLikeListener: told when a tap on a LikeButton
// likes or unlikes.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton aLikeButton);

    void unLiked(LikeButton aLikeButton);
}
