/*
 * Shows a static text page with a title, an icon and a body, each given as a resource id in the
 * launching intent. Launcher.start packs the three ids into extras, and onCreate reads them back
 * by the same keys and looks up views through a small id-keyed cache. The close icon in the
 * toolbar finishes the activity.
 */
package com.evvalio.tickets.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.core.ui.base.BaseActivity;

import com.evvalio.tickets.R;

import java.util.HashMap;

public final class DocumentActivity extends BaseActivity implements ViewMarker {
    /**
     * Maps view id to View. findCachedView creates it on the first lookup.
     */
    private HashMap viewCache;
    /**
     * Single shared instance, built once in the static initializer. Callers start the screen
     * through it.
     */
    public static final DocumentActivity.Launcher launcher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_text_only);
        Toolbar toolbar = (Toolbar)this.findCachedView(R.id.document_toolbar);
        this.setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            // A missing extra yields 0, which is not a valid string resource, so getString throws.
            // All three extras must be set, as Launcher.start does.
            String title = this.getString(this.getIntent().getIntExtra("title_int", 0));
            actionBar.setTitle(title);
            actionBar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.background_gradient));
        }
        
        ImageView image = (ImageView)this.findCachedView(R.id.document_icon);
        Drawable icon = this.getResources().getDrawable(this.getIntent().getIntExtra("img_int", 0));
        image.setImageDrawable(icon);
        TextView content = (TextView)this.findCachedView(R.id.document_content);
        String text = this.getString(this.getIntent().getIntExtra("content_int", 0));
        content.setText(text);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    /**
     * A null from findViewById is stored too. Because get then returns null, the next call looks
     * the id up again instead of trusting the cached miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        
        return view;
    }
    
    static {
        DocumentActivity.Launcher created = new DocumentActivity.Launcher(null);
        launcher = created;
    }
    
    public static final class Launcher {
        /**
         * These keys must match the ones onCreate reads: title_int, img_int and content_int.
         */
        public final void start(Context context, int titleResId, int imgResId, int contentResId) {
            Intent intent = new Intent(context, DocumentActivity.class);
            intent.putExtra("title_int", titleResId);
            intent.putExtra("img_int", imgResId);
            intent.putExtra("content_int", contentResId);
            context.startActivity(intent);
        }
        
        private Launcher() {
        }
        
        public Launcher(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
