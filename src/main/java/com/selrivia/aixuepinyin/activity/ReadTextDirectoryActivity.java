/*
 * Shows the directory of the current user's textbook and lets a section be opened for reading.
 * onCreate sets the layout, initView finds the list, and loadDirectory then requests the textbook
 * info for the book's grade and term. A successful response is parsed into "pages" and "menus"
 * lists. applyPagesAndMenus stores the pages and titles them from the menu sections, and the menus
 * are shown through ReadTextDirectoryAdapter. openSection passes the chosen section and the stored
 * pages to ReadTextActivity.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.adapter.ReadTextDirectoryAdapter;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

import app.user.UserManager;

import model.BookInfo;

import zuo.biao.library.base.BaseActivity;

public class ReadTextDirectoryActivity extends BaseActivity implements ActivityFinishCallback {


    /**
     * Pages of the current book. applyPagesAndMenus replaces this list as a whole once the
     * directory loads; until then it is empty, and openSection passes whichever list it holds at
     * that moment.
     */
    public List<ReadTextDirectoryEntity.DirectoryEntity.PageEntity> pages = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Builds the intent that opens this screen, carrying the screen title under INTENT_TITLE.
     */
    public static Intent createIntent(Context context, String title) {
        return new Intent(context, ReadTextDirectoryActivity.class).putExtra("INTENT_TITLE", title);
    }


    public void initView() {
        autoSetTitle();
        recyclerView = findView(R.id.recyclerview);
    }



    /**
     * If there is no current book, no request is made, no loading indicator is shown and the list
     * stays without an adapter.
     */
    public void loadDirectory(){
        // The vertical layout manager is set before the book check, so the list has a layout even
        // when no request is made.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        BookInfo bookInfo = UserManager.getInstance().getBookInfo();
        if(bookInfo != null){
            showProgressDialog(R.string.loading);

            ApiRequests.getTextbookInfo(0,bookInfo.getGrade(),bookInfo.getTerm(), new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String body, Exception exception) {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // null, malformed or a failure response.
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObject = JSON.parseObject(body);
                        if(jsonObject != null){
                            // A success needs both a status equal to the success code and a true
                            // success flag; otherwise the server's msg is toasted when present. A
                            // status or success value of another type throws and is caught below.
                            if(jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)
                                    && jsonObject.get("success") != null && ((Boolean) jsonObject.get("success"))){
                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data != null){
                                    // This local list shadows the pages field; the field is set
                                    // through applyPagesAndMenus.
                                    List<ReadTextDirectoryEntity.DirectoryEntity.PageEntity> pages = JsonUtils.parseList(data.getString("pages"),ReadTextDirectoryEntity.DirectoryEntity.PageEntity.class);
                                    List<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity> list = JsonUtils.parseList(data.getString("menus"),ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.class);
                                    if(list != null){

                                        ReadTextDirectoryAdapter adapter = new ReadTextDirectoryAdapter(ReadTextDirectoryActivity.this, list);
                                        // Page titles are applied before the adapter is attached
                                        // to the list.
                                        applyPagesAndMenus(pages,list);

                                        recyclerView.setAdapter(adapter);

                                    }



                                }

                            }else{
                                if(jsonObject.get("msg") != null){
                                    ToastUtil.showToast((String) jsonObject.get("msg"));
                                }
                            }
                        }

                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }
    }

    /** Stores the pages and gives each page the title of the menu section with the same page number. */
    public final void applyPagesAndMenus(List<ReadTextDirectoryEntity.DirectoryEntity.PageEntity> pages, List<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity> menus){
        this.pages = pages;
        // Sections from all menus are flattened in menu order, so each page is matched against one
        // list.
        List<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity> sections = new ArrayList<>();
        for (ReadTextDirectoryEntity.DirectoryEntity.MenuEntity menu:
             menus) {

            for (ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity section:
                 menu.getList()) {
                sections.add(section);
            }


         }

         // Every section is checked for each page, so when several sections share a page number
         // the last one in menu order sets the title. For sections (3, "A"), (5, "B"), (5, "C"),
         // page 5 ends up titled "C", and a page with no match keeps its title.
         for (int i = 0; i < pages.size(); i++) {
             for (int j = 0; j < sections.size(); j++) {
                 if(pages.get(i).getPage() == sections.get(j).getPage()){
                     pages.get(i).setTitle(sections.get(j).getTitle());
                 }
             }
         }
    }


    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_text_directory_activity, this);
        intent = getIntent();

        // initView must run before loadDirectory, which uses recyclerView.
        initView();
        loadDirectory();
        initListeners();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu key does not finish the activity here; back does.
        if(rightToLeft){
            return;
        }

        finish();
    }

    public void openSection(ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity section){
        // The reading screen gets the chosen section, the full page list, and the section's title
        // as its own title.
        Intent intent =  ReadTextActivity.createIntent(this);
        intent.putExtra("CHOSED_SECTION", section);
        intent.putExtra("ALL_PAGES", (Serializable) pages);
        intent.putExtra("INTENT_TITLE", section.getTitle());
        startActivity(intent);
    }
}
