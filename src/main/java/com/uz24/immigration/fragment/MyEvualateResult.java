/*
 * Shows the signed-in user's evaluation results in a list and the user's experts in a grid. Each
 * is fetched by its own GET request, with Constants.USER_ID and Constants.CODE as query
 * parameters. Both requests run again on every resume. Each handler replaces its adapter only when
 * the response has data, so a null or empty result leaves whatever was shown before. The expert
 * request fills the exports field, and the grid click handler reads the tapped entry from it and
 * opens an ExportDialog.
 */
package com.uz24.immigration.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.uz24.immigration.Constants;
import com.uz24.immigration.R;
import com.uz24.immigration.adapter.EvResultAdapter;
import com.uz24.immigration.adapter.SimpleImageTextAdapter;
import com.uz24.immigration.api.response.GetEvResultResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.dialog.ExportDialog;

import java.util.List;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class MyEvualateResult extends Fragment {

    private GridView gridView;
    private ListView listView;

    /**
     * Assigned just before the grid adapter is built from the same list. A grid can only be
     * clicked once it has items, so a clicked position always indexes this list.
     */
    private List<GetExportFromProjectResponse.Export> exports;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_my_evualate_result, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        gridView = (GridView) rootView.findViewById(R.id.grid0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the fragment has no activity, since the dialog is built
                // on it.
                if (getActivity() != null) {
                    GetExportFromProjectResponse.Export export = exports.get(position);
                    ExportDialog dialog = new ExportDialog(getActivity(), export, "");
                    dialog.show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // The two requests are independent and may finish in either order. Each one touches only
        // its own view.
        getEvaluateFromUser();
        getExportFromUser();
        super.onResume();
    }

    private void getEvaluateFromUser() {
        // The user id and code are joined into the query string as they are, with no encoding.
        String url = Constants.HOST + "api/user/getresult.html" + "?uid=" + Constants.USER_ID + "&code=" +
                Constants.CODE;
        SmartHttpClient.get(getActivity(), url, new SmartHandler<GetEvResultResponse>(getActivity(), GetEvResultResponse.class) {
            @Override
            public void onSuccess(GetEvResultResponse response) {
                if (response.getData() == null || response.getData().size() == 0) {
                    return;
                }

                listView.setAdapter(new EvResultAdapter(getActivity(), response.getData(),
                        R.layout.ev_res_item));
            }
        });
    }

    private void getExportFromUser() {
        String url = Constants.HOST + "api/user/getexpert.html" + "?uid=" +
                Constants.USER_ID + "&code=" + Constants.CODE;
        SmartHttpClient.get(getActivity(), url, new SmartHandler<GetExportFromProjectResponse>
                (getActivity(), GetExportFromProjectResponse.class) {
            @Override
            public void onSuccess(GetExportFromProjectResponse response) {
                if (response.getData() == null || response.getData().size() == 0) {
                    return;
                }
                // Replaced only by a non-empty result, so an empty reply keeps the earlier experts
                // clickable.
                exports = response.getData();
                gridView.setAdapter(new SimpleImageTextAdapter(getActivity(), exports, R.layout
                        .grid_text_item));
            }
        });
    }
}
