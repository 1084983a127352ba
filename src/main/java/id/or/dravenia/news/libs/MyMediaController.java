package id.or.dravenia.news.libs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * A MediaController that stays anchored in the row's own FrameLayout, whatever anchor the
 * VideoView hands it.
 */
public class MyMediaController extends MediaController {
    private FrameLayout anchor;

    public MyMediaController(Context context, FrameLayout anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(anchor);
    }
}
