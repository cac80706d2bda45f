// Stand-in for the MaterialRefreshLayout library's com.cjj.MaterialRefreshListener: told when the
// user has pulled a MaterialRefreshLayout to refresh.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout aMaterialRefreshLayout);
}
