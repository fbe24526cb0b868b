// Stand-in for the maxwin XListView library's listener (outside library): told when the list asks
// for a refresh or for more items; id is the one given to XListView.setXListViewListener.
package com.external.maxwin.view;

public interface IXListViewListener {

    void onRefresh(int id);

    void onLoadMore(int id);
}
