/*
 * Shows one product's comments of a single category (type=3 in the request) in a pull-to-refresh
 * XListView, fetched one page at a time over Volley. onCreateView loads page 1 straight away.
 * onRefresh and onLoadMore move curpage, either back to 1 or on by one, after a one-second delay
 * on the main-thread Handler, and then call queryBadComment. Its response callback writes into the
 * shared listmap, which the single CommentsAdapter reads, so page 1 replaces the rows and later
 * pages add to them.
 */
package net.galvivan.shop.ui.type.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import net.galvivan.shop.http.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galvivan.shop.R;
import net.galvivan.shop.adapter.CommentsAdapter;
import net.galvivan.shop.common.JsonUtil;
import net.galvivan.shop.common.MyShopApplication;
import net.galvivan.shop.custom.XListView;

public class BadCommentFragment extends Fragment implements XListView.IXListViewListener{
   private XListView listViewID;
    private Handler mXLHandler;
    private MyShopApplication myApplication;

    CommentsAdapter adapter;
    RequestQueue requestQueue;
    private List<Map<String, String>> listmap;
    /**
     * 1-based page number sent as the curpage query parameter; onLoadMore raises it, onRefresh
     * resets it, and the error listener rolls it back.
     */
    private int curpage = 1;
    /**
     * Last page number, taken from the server's allpage field; it stays 0 until the first good
     * response, so a load-more before then moves curpage to 2, finds 2 > 0 and only disables
     * loading.
     */
    public int page_total = 0;// 总页面

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_good, null);
        listViewID= (XListView) view.findViewById(R.id.listViewID);
        myApplication = (MyShopApplication) getActivity().getApplicationContext();
        // Each view creation builds its own queue, which onDestroyView stops again.
        requestQueue = Volley.newRequestQueue(getActivity());
        listmap=new ArrayList<Map<String, String>>();
        mXLHandler=new Handler();
        // listmap and the handler are created first because the response callback and the later
        // scroll callbacks both use them.
        queryBadComment();
        listViewID.setXListViewListener(this);
        return view;
    }

    // 获取差评
    private void queryBadComment(){
        // The goods id comes from the argument "key", so the fragment needs an arguments Bundle
        // holding it; type=3 picks the comment category, and it is the only value that differs
        // from the sibling fragments.
        String url ="https://www.shop.example/mobile/index.php?act=goods&op=comments&goods_id="+getArguments().get("key").toString()+"&type=3&curpage="+curpage;
        Map<String, String> parmes = new HashMap<String, String>();
        // Sends the logged-in user's key as a request parameter; this is not the same value as the
        // goods-id argument of the same name.
        parmes.put("key", myApplication.getLoginKey());
        StringRequest stringRequest=new StringRequest(url, parmes, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("=====差评！======", s);
                // The clear runs before the code check, so any answer to a page-1 request, even a
                // non-200 one, drops the old rows; later pages only add rows.
                if (curpage==1){
                    listmap.clear();
                }
                // Both indicators are stopped because this one callback serves the initial load,
                // refreshes and load-more alike.
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                listViewID.stopRefresh();
                Map<String, String> map = JsonUtil.parseJsonStr(s);
                String code = map.get("code");
                if ("200".equals(code)){
                    Map<String, String> mapDatas = JsonUtil.parseJsonStr(map.get("datas"));
                    // The bound that onLoadMore checks curpage against.
                    page_total = Integer.parseInt(mapDatas.get("allpage"));
                    List<Map<String,String>> listJson =JsonUtil.parseJsonStrToListmap(mapDatas.get("evaluate_list"));
                    listmap.addAll(listJson);
                    // Turns pulling up back on after onLoadMore turned it off at the last page.
                    listViewID.setPullLoadEnable(true);
                }else {
                    Toast.makeText(getActivity(), "获取评价记录失败！",
                            Toast.LENGTH_SHORT).show();
                }
                // The adapter is made on the first response and holds listmap itself, so later
                // responses only need to notify it.
                if (adapter==null){
                    adapter = new CommentsAdapter(getActivity(), listmap);
                    listViewID.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i( "volleyError", "volleyError：" + "ccccccc" +volleyError.getMessage());
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                listViewID.stopRefresh();
                listViewID.stopLoadMore();
                // Example: a load-more moved curpage from 2 to 3 and the request failed, so it
                // goes back to 2 and the next load-more asks for page 3 again; page 1 is never
                // lowered.
                if (curpage > 1) curpage--;
            }
        });
        requestQueue.add(stringRequest);
    }



    @Override
    public void onRefresh() {
        //页面初始化 为加载为available
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The refresh time shown is when the pull happened, which is one second before the request
        // is sent.
        String updataTime=sdf.format(new Date(System.currentTimeMillis()));
        listViewID.setRefreshTime(updataTime);
        // curpage is reset inside the delayed runnable, not at once, so the reset and the request
        // happen together.
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curpage=1;
                listViewID.setPullLoadEnable(true);
                queryBadComment();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        //加载更多时的操作
        mXLHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with page_total 3, curpage goes from 3 to 4, so no request is sent;
                // loading is disabled and curpage stays at 4 until a refresh sets it to 1.
                curpage=curpage+1;
                if (curpage<=page_total){
                    queryBadComment();
                }else {
                    listViewID.setPullLoadEnable(false);
                    Toast.makeText(getActivity(), "没有更多数据了",
                            Toast.LENGTH_LONG).show();
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only this view's queue; onCreateView makes a new one if the view is built again.
        requestQueue.stop();
    }
}
