/*
 * Shows the user's points balance and a paged history of points changes. initView takes the
 * balance from the launching intent or, failing that, from a user-info request. It then wires
 * pull-to-refresh and load-more on the list and requests the first page. fetchPoints keeps
 * pageIndex in step with the adapter: a reset replaces the rows with page 1, and a load-more
 * appends the next page. Each request stops the refresh and load-more indicators whatever its
 * outcome.
 */
package com.norrarix.hyshow.ui.activity

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseResponse
import com.norrarix.hyshow.model.PointsTransactionItem
import com.norrarix.hyshow.model.SzkjPointsChangeRespVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.network.ApiService
import com.norrarix.hyshow.network.RetrofitManager
import com.norrarix.hyshow.ui.adapter.PointsDetailAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPointsDetailBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointsDetailActivity : BaseActivity<ActivityPointsDetailBinding>() {
    private lateinit var adapter: PointsDetailAdapter
    /**
     * The 1-based number of the last page requested; it is changed by fetchPoints, its failure
     * callback and refreshPoints.
     */
    private var pageIndex = 1
    private val pageSize = 10
    override fun getViewBinding(inflater: LayoutInflater): ActivityPointsDetailBinding {
        return ActivityPointsDetailBinding.inflate(inflater)
    }
    override fun initView() {
        
        ClickUtils.setOnClickListener(binding!!.ivBack) { onBackClick(it) }
        
        // With no extra the value is -1, so a missing balance is fetched from the server, as is
        // any negative extra.
        val currentPoints = intent?.getIntExtra("points",-1)?:-1
        if (currentPoints >= 0) {
            binding?.tvBalance?.text = currentPoints.toString()
        } else {
            // If points are not available, fetch from server
            fetchUserPoints()
        }
        
        setupRecyclerView()
        binding!!.recyclerView.setOnRefreshListener { refreshPoints() }
        binding!!.recyclerView.setLoadMoreEnabled(true)
        binding!!.recyclerView.setOnLoadMoreListener { loadNextPage() }
        
        fetchPoints(true)
    }
    private fun setupRecyclerView() {
        // Starts empty; the first fetchPoints(true) fills it through setData.
        adapter = PointsDetailAdapter(mutableListOf())
        val lm = LinearLayoutManager(this)
        binding!!.recyclerView.layoutManager = lm
        binding!!.recyclerView.adapter = adapter
    }
    
    /**
     * Fetch user points from server
     */
    private fun fetchUserPoints() {
        val api = RetrofitManager.getInstance().createService(ApiService::class.java)
        api.getUserInfo().enqueue(object : Callback<BaseResponse<SzkjUserRespAPPVO>> {
            override fun onResponse(call: Call<BaseResponse<SzkjUserRespAPPVO>>, response: Response<BaseResponse<SzkjUserRespAPPVO>>) {
                // A body without data, or an unsuccessful response whose body is null, shows 0
                // rather than leaving the balance blank.
                val points = response.body()?.data?.points ?: 0
                binding?.tvBalance?.text = points.toString()
            }
            
            override fun onFailure(call: Call<BaseResponse<SzkjUserRespAPPVO>>, t: Throwable) {
                // Handle error silently
            }
        })
    }
    private fun fetchPoints(reset: Boolean) {
        // Load-more raises the page before the request and rolls it back on failure, so a failed
        // page is requested again on the next load-more.
        if (reset) pageIndex = 1 else pageIndex++
        val api = RetrofitManager.getInstance().createService(ApiService::class.java)
        api.getChangePointsList(pageIndex, pageSize).enqueue(object : Callback<BaseResponse<List<SzkjPointsChangeRespVO>>> {
            override fun onResponse(call: Call<BaseResponse<List<SzkjPointsChangeRespVO>>>, response: Response<BaseResponse<List<SzkjPointsChangeRespVO>>>) {
                // Both indicators are stopped on every response, because the same callback serves
                // both refresh and load-more.
                binding?.recyclerView?.setRefreshing(false)
                binding?.recyclerView?.loadMoreComplete()
                val data = response.body()?.data ?: emptyList()
                val mapped = data.map { item ->
                    val isEarn = if ((item.type ?: 0) in listOf(1,2,3,8)) true else (item.points ?: 0) > 0
                    val amountValue = if (isEarn) (item.points ?: 0) else kotlin.math.abs(item.points ?: 0)
                    val prefix = if (isEarn) "+" else "-"
                    val amountStr = "$prefix${amountValue}"
                    // Null or unlisted types get a generic title.
                    val title = when (item.type) {
                        1 -> "购买积分"
                        2 -> "购买赠送"
                        3 -> "开会员赠送"
                        4 -> "退款会员回退"
                        5 -> "制作消耗"
                        6 -> "制作回退"
                        7 -> "管理员操作"
                        8 -> "好评赠送"
                        else -> "积分变动"
                    }
                    PointsTransactionItem(title, item.createTime ?: "", amountStr, isEarn)
                }
                // An empty load-more page appends nothing but still advances pageIndex, so the
                // next load-more asks for the page after it.
                if (reset) adapter.setData(mapped) else adapter.appendData(mapped)
                // The empty layout is found by id rather than through binding, and it shows only
                // when the adapter holds no rows after this page.
                findViewById<View>(R.id.emptyLayout)?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            override fun onFailure(call: Call<BaseResponse<List<SzkjPointsChangeRespVO>>>, t: Throwable) {
                // A failed reset leaves pageIndex at 1 and keeps the rows already shown.
                if (!reset) pageIndex--
                binding?.recyclerView?.setRefreshing(false)
                binding?.recyclerView?.loadMoreComplete()
            }
        })
    }
    /**
     * Called by the list's refresh listener; it reloads page 1 and replaces all rows.
     */
    fun refreshPoints() { pageIndex = 1; fetchPoints(true) }
    fun loadNextPage() { fetchPoints(false) }
    private fun onBackClick(view: View) { finish() }
}
