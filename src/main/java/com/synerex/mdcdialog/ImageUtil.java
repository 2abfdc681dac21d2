/*
 * Loads an image into an ImageView with Picasso, from a local file path or from a network URL
 * depending on the type flag. A type other than the two constants does nothing. getInstant lazily
 * creates one shared instance, though the public constructor still allows others.
 */
package com.synerex.mdcdialog;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageUtil {
	public static final int TYPE_FILE = 0;
	public static final int TYPE_NETWORK = 1;
	
    private static ImageUtil instant = null;
    
    public static ImageUtil getInstant() {
        if (instant == null) {
            instant = new ImageUtil();
        }
        return instant;
    }
    
    public ImageUtil() {
    }
    
    /**
     * The same, with the image view's own context.
     */
    public void loadImage(String s, ImageView imageView, int type) {
        loadImage(imageView == null ? null : imageView.getContext(), s, imageView, type);
    }

    public void loadImage(Context context, String s, ImageView imageView, int type) {
        // With a source and a view, Picasso loads into the view. With a null source and a non-null
        // view, the view is cleared to transparent. With a null view, nothing happens.
        if (s != null && imageView != null) {
        	if(type == TYPE_FILE) {
        		Picasso.with(context).load(new File(s)).into(imageView);
        	} else if(type == TYPE_NETWORK) {
        		Picasso.with(context).load(s).into(imageView);
        	}
        } else {
            if (imageView == null) {
                return;
            }
            imageView.setImageResource(android.R.color.transparent);
        }
    }
}
