/*
 * Lets the user type a keyword or pick a past one, then opens SearchListActivity with the keyword
 * wrapped in a Bundle under Constants.INTENT_DATA. History lives in SharedPreferences as one
 * comma-joined string. onCreate splits it into mHistoryList, which the adapter shares, and each
 * search rewrites the string from that list. All three entry points (the keyboard search action,
 * the search button and a tapped history row) go through search, which rejects a blank keyword.
 */
package com.ixralio.collegedaily.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.SearchHistoryAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.utils.Constants;
import com.ixralio.collegedaily.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：关键字输入和搜索历史
 */
public class SearchActivity extends BaseActivity {
    private EditText mEtKeyword;
    private SearchHistoryAdapter mHistoryAdapter;
    private List<String> mHistoryList;
    private SharedPreferences mSharedPreference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSharedPreference = getSharedPreferences(Constants.DB_NAME_HISTORY, Context.MODE_PRIVATE);
        mHistoryList = new ArrayList<>();
        // Each keyword is stored followed by a comma. split drops trailing empty pieces, and the
        // isEmpty check drops any other empty piece, such as the single one that splitting the
        // default gives, so a missing history yields an empty list.
        for (String keyword : mSharedPreference.getString("search_history", "").split(",")) {
            if (!TextUtils.isEmpty(keyword)) mHistoryList.add(keyword);
        }
        mHistoryAdapter = new SearchHistoryAdapter(this, mHistoryList);
        mHistoryAdapter.setmITextViewListener(new SearchHistoryAdapter.ITextViewListener() {
            @Override
            public void onClick(String title) {
                search(title);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_search_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mHistoryAdapter);

        mEtKeyword = (EditText) findViewById(R.id.et_search);
        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false leaves every
                // other action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed, so input of only spaces counts as empty and shows
                    // the prompt instead.
                    search(mEtKeyword.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEtKeyword.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            T.showShort(this, "请输入搜索内容");
            return;
        }
        // History is saved before leaving, so the new keyword is already at the top when the user
        // comes back.
        saveHistory(keyword);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.INTENT_SEARCH_KEYWORD, keyword);
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra(Constants.INTENT_DATA, bundle);
        startActivity(intent);
    }

    // 保存搜索历史：最新的在前，不重复，形如 "kw1,kw2,"
    private void saveHistory(String keyword) {
        // Removing first keeps entries unique. With history [a, b, c], searching b gives [b, a, c]
        // and stores "b,a,c,".
        mHistoryList.remove(keyword);
        mHistoryList.add(0, keyword);
        StringBuilder stringBuilder = new StringBuilder();
        for (String history : mHistoryList) {
            stringBuilder.append(history).append(",");
        }
        mSharedPreference.edit().putString("search_history", stringBuilder.toString()).commit();
        mHistoryAdapter.notifyDataSetChanged();
    }
}
