// Stand-in for an R8-renamed ByRecyclerView listener (me.jingbin.library.w9_2): the refresh
// listener under its shrunk name, so an implementer can be passed to setOnRefreshListener.
package me.jingbin.library;

public interface w9_2 extends ByRecyclerView.OnRefreshListener {
}
