/*
 * Static helpers for fonts and images. They build the default typeface from an asset path stored
 * in resources, apply a font to every TextView under a view, and turn a content Uri into a file
 * path through the media store. preloadData asks the province, topic and page managers to load
 * their data, in that order. INSTANCE and getContext give access to the application context.
 */
package com.galriren.galriren.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.pageProvider.PageDataManager;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;

@SuppressWarnings("unused")
public class TypefaceUtils {

    private TypefaceUtils() {
    }

    public static TypefaceUtils INSTANCE = new TypefaceUtils();

    public Context getContext() {
        return GalrirenApplication.getAppContext();
    }

    public static Typeface createTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.default_font_address));
    }

    public static String getPathFromUri(Context context, Uri imageUri) {
        Cursor cursor;
        String[] proj = {MediaStore.Images.Media.DATA};

        // Queries the media store for this Uri, asking for the DATA column only.
        cursor = context.getContentResolver().query(imageUri, proj, null, null, null);

        // With a cursor, the result is the first row's DATA value, or null when there are no rows,
        // and the cursor is always closed in finally. Without a cursor, the method falls back to
        // the Uri's own path part.
        if (cursor != null) {

            String imagePath = null;
            try {
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
            return imagePath;
        }

        else{

            Log.e("getPathFromURI", "cursor s null");
            return imageUri.getPath();

        }
    }

    public static void applyFont(final Context context, final View root) {
        applyFont(context, root, context.getString(R.string.default_font_address));


    }

    public static void applyFont(final Context context, final View root, String fontAddress) {
        try {
            // The typeface is created again at each level of the recursion, once for every view
            // visited.
            final Typeface font = Typeface.createFromAsset(context.getAssets(), fontAddress);
            // ViewGroups are walked recursively and only TextViews get the font; other views are
            // left alone. Each call catches its own exceptions, so a failure while handling one
            // view skips that view and its children but not its siblings.
            if (root instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)root;
                for (int i = 0; i < vg.getChildCount(); i++)
                    applyFont(context, vg.getChildAt(i), fontAddress);
            } else if (root instanceof TextView)
                ((TextView) root).setTypeface(font);



        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    public static void preloadData(){

        ProvinceDataManager.get().loadProvinces();
        TopicDataManager.get().loadTopics();
        PageDataManager.get().loadPages();

    }
}
