package com.solbelix.vexhub.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.manual.data.DefaultPrefs;
import com.solbelix.vexhub.manual.data.DefinitionInfo;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.manual.web.BackstackObject;
import com.solbelix.vexhub.manual.web.VexManualJsHandler;
import com.solbelix.vexhub.manual.web.VexManualWebClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Base class for displaying and interacting with a VexHub manual in a WebView
 */
public class ManualFragmentBase extends Fragment {
    private static final String TAG = ManualFragmentBase.class.getName();

    // The document this fragment is viewing
    protected Document mDocument;

    // Loaded URL
    protected String mDocUrl;

    // Loaded Tag (Section)
    protected String mDocTag;

    // The filename of the file being initially selected
    protected String mInitialFile;

    // The tag within the document to scroll to when first loaded
    protected String mInitialTag;

    protected static final String ARG_DOCUMENT = "document";
    protected static final String ARG_INITIAL_FILE = "initial_file";
    protected static final String ARG_INITIAL_TAG = "initial_tag";

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is not attached.
     */
    protected ManualFragmentListener mListener;

    protected VexManualWebClient mWebClient;
    protected VexManualJsHandler mJsHandler;

    // The current font size
    protected String mFontSize = "";

    // Root view to display the webview in
    protected ViewGroup mRootView;

    // The webview to display the manual in
    protected WebView mManualWebview;

    // The stack of BackstackObjects for traversing manual links
    protected Stack<BackstackObject> mBackstack = new Stack<>();

    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onCreate and onCreateView,
     * where it is first used.
     */
    protected Context mContext;

    // Definition Card
    protected View mBottomSheet;
    protected BottomSheetBehavior mBehavior;
    protected BottomSheetDialog mBottomSheetDialog;

    public ManualFragmentBase() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * With no initial chapter
     *
     * @param document The document to display
     * @return A new instance of fragment ManualFragmentBase.
     */
    public static ManualFragmentBase newInstance(Document document) {
        // The document goes in the arguments rather than a field, so it is restored when the
        // framework recreates the fragment.
        ManualFragmentBase fragment = new ManualFragmentBase();

        // Set Fragment arguments
        Bundle args = new Bundle();
        args.putParcelable(ARG_DOCUMENT, document);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * With initial chapter file
     *
     * @param document The document to display
     * @param initialChapter The intial file to display
     * @param initialTag The internal tag to scroll to
     * @return A new instance of fragment ManualFragmentBase.
     */
    public static ManualFragmentBase newInstance(Document document, String initialChapter, String initialTag) {
        ManualFragmentBase fragment = new ManualFragmentBase();

        // Set Fragment arguments
        Bundle args = new Bundle();
        Log.d(TAG, "newInstance '" + initialChapter + "'");
        args.putParcelable(ARG_DOCUMENT, document);
        args.putString(ARG_INITIAL_FILE, initialChapter);
        args.putString(ARG_INITIAL_TAG, initialTag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both start empty rather than null because alreadyOnPage calls length() on mDocUrl.
        mDocUrl = "";
        mDocTag = "";
        // Arguments must come from newInstance; without them mDocument stays null and onCreateView
        // dereferences it.
        if (getArguments() != null) {
            mDocument = getArguments().getParcelable(ARG_DOCUMENT);
            // The "" default keeps mInitialFile non-null for the length check below when no
            // chapter was passed.
            mInitialFile = getArguments().getString(ARG_INITIAL_FILE, "");
            mInitialTag = getArguments().getString(ARG_INITIAL_TAG, "");

            // No chapter selected, use the manual's initial section
            if (mInitialFile.length() == 0) {
                // mContext is available here because onAttach has already run.
                ManualDb manualDb = ManualDb.getInstance(mContext, mDocument.getGameId());
                mInitialFile = manualDb.getInitialSection();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_manual, container, false);

        // Init bottomSheet attributes
        mBottomSheet = mRootView.findViewById(R.id.definition_card);
        // The callback does nothing; the behavior is kept so showBottomSheetDialog can collapse
        // the inline card.
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Create a new Web Client to handle requests for the web view
        mWebClient = new VexManualWebClient(getActivity(), mDocument.getGameId(), new VexManualWebClient.WebClientCallback() {
            @Override
            public void selectChapterByFullPath(String fullPath) {
                ManualActivity.iconifySearch();
                // Clearing the tag first means the page pushed to the backstack in goToDocUrl is
                // recorded without its scroll target.
                mDocTag = null;
                goToDocUrl(fullPath, true);
            }

            @Override
            public void onDefinitionClick(String tag) {
                ManualActivity.iconifySearch();
                showDefinitionCard(tag);
            }

            // The no-argument Handler posts to the calling thread's Looper. loadUrl treats js as a
            // URL, so only a javascript: URL runs as script.
            @Override
            public void runJs(final String js) {
                // Run the JS on the WebView after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mManualWebview.loadUrl(js);
                    }
                }, 50);
            }

            @Override
            public VexManualJsHandler getJsHandler() {
                return mJsHandler;
            }

            @Override
            public String getFontSize() {
                return mFontSize;
            }

            @Override
            public void onImageClick(String src) {
                ManualActivity.iconifySearch();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.parse("content://" + mContext.getString(R.string.image_provider_authority) + "/" + mDocument.getGameId() + "/" + src), "image/*");
                mContext.startActivity(intent);
            }
        });
        // The client reaches this handler only through getJsHandler, which reads the field at call
        // time, so creating it after the client works.
        mJsHandler = new VexManualJsHandler();

        mManualWebview = mRootView.findViewById(R.id.manual_webview);
        mManualWebview.setWebViewClient(mWebClient);
        mManualWebview.getSettings().setJavaScriptEnabled(true);
        mManualWebview.getSettings().setAllowFileAccess(true);
        // Page scripts reach mJsHandler as the global androidHandler object; this relies on
        // JavaScript being enabled above.
        mManualWebview.addJavascriptInterface(mJsHandler, "androidHandler");

        // Passing true also drops disk-cached files, so pages are loaded from their source after
        // each view creation.
        mManualWebview.clearCache(true);

        Log.d(TAG, "onCreateView '" + mInitialFile + "'");
        // This sets mDocUrl, so the onResume reload that follows finds the same page and is
        // skipped unless the font size changed.
        goToChapterTag(mInitialFile, mInitialTag);

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        if (context instanceof ManualFragmentListener) {
            mListener = (ManualFragmentListener) context;
        } else {
            // The host activity must implement ManualFragmentListener; attaching to any other
            // context fails here.
            throw new RuntimeException(context.toString() + " must implement ManualFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void onResume() {
        // Reloads the current page only when the font size preference changed since it loaded;
        // otherwise goToDocUrl skips it. The page is not pushed onto its own backstack.
        super.onResume();

        // Load the current URL in the WebView
        goToDocUrl(mDocUrl, false);
    }

    /**
     * Handle going back to previous page...
     * @return whether or not we were able to navigate back
     */
    public boolean onBackPressed() {
        // The popped entry is loaded with updateBackstack false, so going back never pushes the
        // page being left. An empty stack means back is not consumed here.
        try {
            // Try to go back
            goToBackstackObject(mBackstack.pop());
        } catch(EmptyStackException e) {
            // Can't go back... let the activity handle the backstack
            Log.d(TAG, "EMPTY BACKSTACK");
            return false;
        }

        // Can go back, do so and indicate we consumed the back request
        return true;
    }

    public void goToChapter(String chapterName) {
        goToChapterTag(chapterName, null);
    }

    public void goToChapterTag(String chapterName, String tag) {
        // Set JS Handler if tag given
        if (tag != null && tag.length() > 0) {
            mWebClient.scrollToIdAfterLoad(tag);
        }

        // Go to the url
        String uri = "file://" + mDocument.getGameId() + "/" + chapterName;
        Log.d(TAG, "goToChapterTag " + uri);
        goToDocUrl(uri, tag, true);
    }

    private void goToBackstackObject(BackstackObject obj) {
        // Go to the url
        final String tag = obj.getTag();
        if (tag != null && tag.length() > 0) {
            mWebClient.scrollToIdAfterLoad(tag);
        }

        goToDocUrl(obj.getUrl(), tag, false);
    }

    protected void goToDocUrl(String uri, boolean updateBackstack) {
        goToDocUrl(uri, null, updateBackstack);
    }

    /**
     * Does nothing until onCreateView has created the WebView. A load is skipped only when the uri
     * matches the current page, no tag is given and the font size preference is unchanged.
     */
    protected void goToDocUrl(String uri, String tag, boolean updateBackstack) {
        if (mManualWebview != null) {
            // Figure out what the current user font size setting is
            DefaultPrefs prefs = new DefaultPrefs(mContext);
            String newFontSize = prefs.getFontSize();

            // Skip loading if already on this page with no tag and the same font size
            if (alreadyOnPage(uri) && (tag == null || tag.length() == 0) && newFontSize.equals(mFontSize)) {
                Log.d(TAG, "goToDocUrl - Already on page " + mDocUrl.length() + " " + uri + " " + mWebClient.getCurrentUrl());
            } else {
                Log.d(TAG, "GO TO <" + uri + ">");
                // Stored before loadUrl so the web client's getFontSize callback reports the new
                // size during this load.
                mFontSize = newFontSize;

                // Push previous page to backstack
                if (updateBackstack && mDocUrl != null && mDocUrl.length() > 0) {
                    // Only a page that was already loaded is pushed, so the first load leaves the
                    // backstack empty.
                    BackstackObject obj = new BackstackObject(mDocUrl, mDocTag);
                    Log.d(TAG, "PUSHED " + obj);
                    mBackstack.push(obj);
                }

                // Go to what will be our current page
                mDocUrl = uri;
                mDocTag = tag;
                mManualWebview.loadUrl(uri);
            }
        }
    }

    private boolean alreadyOnTag(String tag) {
        return mDocTag != null && mDocTag.length() > 0 && mDocTag.equals(tag);
    }

    private boolean alreadyOnPage(String uri) {
        return mDocUrl.length() > 0 && mDocUrl.equals(uri);
    }

    /**
     * The cursor is read without being moved, so it must already sit on its row. Columns 0, 2 and
     * 3 give filename, word and definition. A null cursor leaves those fields null, with only the
     * tag set.
     */
    protected DefinitionInfo getDefinitionInformation(String tag) {
        ManualDb manualDb = ManualDb.getInstance(mContext, mDocument.getGameId());
        Cursor cursor = manualDb.getDefinitionInfo(tag);
        DefinitionInfo info = new DefinitionInfo();

        info.tag = tag;

        if (cursor != null) {
            info.filename = cursor.getString(ManualDb.COL_FILENAME);
            info.word = cursor.getString(ManualDb.COL_TITLE);
            info.definition = cursor.getString(ManualDb.COL_DESCRIPTION);
            cursor.close();
        }

        return info;
    }

    protected void showDefinitionCard(String tag) {
        DefinitionInfo definition = getDefinitionInformation(tag);

        showBottomSheetDialog(definition);
    }

    private void showBottomSheetDialog(DefinitionInfo definitionInfo) {
        // Collapses the inline definition card so it does not stay expanded behind the dialog.
        if(mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // A new dialog is built on each call. The dismiss listener below resets the field to null,
        // which the button handlers check.
        mBottomSheetDialog = new BottomSheetDialog(mContext);
        View view = getLayoutInflater(null).inflate(R.layout.definition_sheet, null);

        ((TextView)view.findViewById(R.id.definition_word)).setText(definitionInfo.word);
        ((TextView)view.findViewById(R.id.definition_string)).setText(definitionInfo.definition);
        view.findViewById(R.id.close_definition_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.cancel();
                }
            }
        });
        view.findViewById(R.id.go_to_definition_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.cancel();
                }

                // Filename and tag come from the definition row, so this opens the defining
                // chapter scrolled to the tag.
                goToChapterTag(definitionInfo.filename, definitionInfo.tag);
            }
        });

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Afterwards onBackPressed returns false until a new navigation pushes an entry.
     */
    public void clearBackstack() {
        mBackstack.clear();
    }

    /**
     * Use this interface to listen to Fragment interactions.
     *
     * Calling activity must implement to use ManualFragmentBase.
     */
    public interface ManualFragmentListener {
        String getLocalFilePath(String uri);
    }
}
