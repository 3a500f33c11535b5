// Stand-in for the support library's MediaRouteButton (mediarouter-v7): a view that shows nothing, as there are no routes.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
