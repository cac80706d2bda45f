// Stand-in for the JazzyListView library's com.twotoasters.jazzylistview.JazzyListView: a ListView
// (the app uses it as a plain list; the scroll effects are left out).
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    public JazzyListView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }
}
