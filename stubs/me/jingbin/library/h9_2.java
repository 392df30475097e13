// Stand-in for an R8-renamed ByRecyclerView listener (me.jingbin.library.h9_2): the load-more
// listener under its shrunk name, so an implementer can be passed to setOnLoadMoreListener.
package me.jingbin.library;

public interface h9_2 extends ByRecyclerView.OnLoadMoreListener {
}
