/*
 * Applies mouse or stylus hover feedback to the app's UI when the USE_HOVERING check on
 * CMModelDefine.B passes for the current context. Five shared static OnHoverListener instances
 * recolor text, tint drawables, or both. The set...Listener methods attach one of them to a given
 * view and report whether it was attached. Pairing a text with an icon goes through the view's
 * tag, which the listeners read on each event. setHoveringButton checks the concrete activity
 * type, finds that screen's toolbar controls by id and gives each a hover popup type and a content
 * description. dismissImageButtonHover clears a button's hovered state.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnHoverListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.ppt.dualview.SlideShowExternalDisplayActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * Holds only static members. Each listener instance is shared by every view it is attached to, so
 * it keeps no state of its own and reads everything per event from the view it receives: enabled
 * flag, id, tag and resources.
 */
public class HoveringManager implements E.EV_DOCEXTENSION_TYPE {

    //////////////////////////////////////////////////////////////////////////////
    // # Fields
    //////////////////////////////////////////////////////////////////////////////
    private static OnHoverListener m_TitleHoverListener = new OnHoverListener()
    {
        // Title text: on enter it paints the hovered color, and on exit it restores
        // cm_list_item_name as a ColorStateList, so the state variants defined there keep working
        // after the hover instead of one fixed color. The view must be a TextView or the cast
        // throws.
        @Override
        public boolean onHover(View view, MotionEvent event)
        {
            // Both checks run on every event. A disabled view keeps its current color, and if
            // hovering is off for this context, events pass through unchanged even though the
            // listener stays attached.
            if(view.isEnabled() && CMModelDefine.B.USE_HOVERING(view.getContext()))
            {
                // Only ENTER and EXIT change anything; HOVER_MOVE events fall through to the final
                // return.
                if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                {
                    ((TextView)view).setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                }
                else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                {
                    ((TextView)view).setTextColor(view.getResources().getColorStateList(R.color.cm_list_item_name));
                }
            }
            
            // Returning false leaves the event unconsumed, so the view's own hover handling (its
            // hovered state and any popup) still runs after the recolor.
            return false;
        }
    };

    private static OnHoverListener m_SubtitleHoverListener = new OnHoverListener()
    {
        // Subtitle text plus an optional icon: the text is recolored like the title, and if the
        // view's tag holds an ImageView, that icon gets the same hover tint, so one hover over the
        // text highlights both.
        @Override
        public boolean onHover(View view, MotionEvent event)
        {
            if(view.isEnabled() && CMModelDefine.B.USE_HOVERING(view.getContext()))
            {
                if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                {
                    ((TextView)view).setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                }
                else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                {
                    // The exit color depends on the id: a view whose id is ListItemText1 returns
                    // to the single color actionbar_menu_text_color_normal, and any other view
                    // returns to the actionbar_menu_text_color state list.
                    if(view.getId() == R.id.ListItemText1)
                        ((TextView)view).setTextColor(view.getResources().getColor(R.color.actionbar_menu_text_color_normal));
                    else
                        ((TextView)view).setTextColor(view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
                }
                
                // The tag is the pairing link; a tag of any other type, or no tag, leaves only the
                // text affected.
                Object oPairImg = view.getTag();
                if(null != oPairImg && oPairImg instanceof ImageView)
                {
                    ImageView imgview = (ImageView)oPairImg;
                    // Falls back to the background when no foreground image is set, so icons drawn
                    // as backgrounds are tinted too; with neither, nothing is tinted.
                    Drawable drawable = imgview.getDrawable();
                    if(null == drawable)
                        drawable = imgview.getBackground();
                    
                    if(null != drawable)
                    {
                        if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                        {
                            int cl = imgview.getResources().getColor(R.color.cm_menu_item_name_hovered);
                            // MULTIPLY scales each color channel of the icon by the hover color's
                            // channel, so white areas take the hover color, black areas stay black
                            // and transparent pixels stay transparent.
                            drawable.setColorFilter(cl, PorterDuff.Mode.MULTIPLY);
                        }
                        else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                        {
                            // Passing null removes the filter entirely rather than restoring an
                            // earlier one, so any filter the drawable carried before the hover is
                            // gone as well.
                            drawable.setColorFilter(null);
                        }
                    }
                }
            }
            return false;
        }
    };
    
    /**
     * Icon-first listener, the reverse of the subtitle one: the hovered view itself is tinted if
     * it is an ImageView, and a TextView stored in its tag is recolored. Any other view type skips
     * the tint and only affects its paired text.
     */
    private static OnHoverListener mHoverListener = new OnHoverListener()
    {
        @Override
        public boolean onHover(View view, MotionEvent event)
        {
            // With hovering off or the view disabled, neither the icon nor its paired text
            // changes.
            if(!view.isEnabled() || !CMModelDefine.B.USE_HOVERING(view.getContext()))
                return false;
            
            if(view instanceof ImageView)
            {
                ImageView imgview = (ImageView)view;
                Drawable drawable = imgview.getDrawable();
                if(null == drawable)
                    drawable = imgview.getBackground();
                
                // An ImageView with neither image nor background returns in the else below, so its
                // paired text is not recolored either; views that are not ImageViews still reach
                // the tag step.
                if(null != drawable)
                {
                    if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                    {
                        int cl = imgview.getResources().getColor(R.color.cm_menu_item_name_hovered);
                        drawable.setColorFilter(cl, PorterDuff.Mode.MULTIPLY);
                    }
                    else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                    {
                        drawable.setColorFilter(null);
                    }
                }
                else
                    return false;
            }
            
            // The paired text's exit color is always the actionbar_menu_text_color state list,
            // whatever that text view's id; there is no ListItemText1 check here as in the
            // subtitle listener.
            Object oPairText = view.getTag();
            if(null != oPairText && oPairText instanceof TextView)
            {
                if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                {
                    ((TextView)oPairText).setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                }
                else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                {
                    ((TextView)oPairText).setTextColor(view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
                }
            }
            
            return false;
        }
    };


    /**
     * Text editor list titles: the enter color is the same, but exit always sets plain black, so
     * whatever color the view had before the hover, including a state list, is replaced by a fixed
     * one.
     */
    private static OnHoverListener m_TextEditorTitleHoverListener = new OnHoverListener()
    {
        @Override
        public boolean onHover(View view, MotionEvent event)
        {
            // Checks the setting before the enabled flag, the reverse of the list listeners; the
            // outcome is the same, since either check failing returns false with nothing changed.
            if(!CMModelDefine.B.USE_HOVERING(view.getContext()) || !view.isEnabled())
                return false;
            
            if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
            {
                ((TextView)view).setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
            }
            else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
            {
                ((TextView)view).setTextColor(Color.BLACK);
            }
            
            return false;
        }
    };

    /**
     * Buttons: recolors the button's own label, and the exit color is the
     * actionbar_menu_text_color state list, as for paired text above. The cast needs a Button,
     * which the parameter type of setButtonTextHoveringListener guarantees for views attached
     * through it.
     */
    private static OnHoverListener m_ButtonHoverListener = new OnHoverListener()
    {
        @Override
        public boolean onHover(View view, MotionEvent event)
        {
            if(!CMModelDefine.B.USE_HOVERING(view.getContext()) || !view.isEnabled())
                return false;
            
            if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
            {
                ((Button)view).setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
            }
            else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
            {
                ((Button)view).setTextColor(view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
            }
            
            return false;
        }
    };

    /**
     * View.setHoverPopupType is a vendor method that Android's View lacks: it runs where the
     * device has it and does nothing where it hasn't.
     */
    private static void setHoverPopupType(View view, int type)
    {
        try
        {
            // The method is looked up by name on every call. A null view throws
            // NullPointerException here, which this catch does not cover, so it reaches the
            // caller. An exception raised inside the called method arrives wrapped in
            // InvocationTargetException, which is a ReflectiveOperationException, and is
            // swallowed.
            View.class.getMethod("setHoverPopupType", int.class).invoke(view, type);
        }
        catch (ReflectiveOperationException e) { }
    }

    //////////////////////////////////////////////////////////////////////////////
    // # Public Method
    //////////////////////////////////////////////////////////////////////////////
    public static boolean setHoveringButton(Activity activity)
    {
        // Chooses the controls to configure with instanceof tests on the activity's class. Returns
        // false at once when hovering is off; true when every lookup and call in the matched
        // branches succeeds; false on any exception.
        if(!CMModelDefine.B.USE_HOVERING(activity))
            return false;
        
        boolean bResult = false;
        // A missing id makes findViewById return null and the next call throw
        // NullPointerException; a view of another type throws ClassCastException. Both land in the
        // catch and give false, but controls handled before the failure keep their changes.
        try
        {
            // This check is a separate if, not the head of the chain below, so an activity passing
            // it is still tested against FileBaseActivity and the rest.
            if(activity instanceof OfficeHomeActivity)
            {
                ImageButton m_ibNewForm = (ImageButton) activity.findViewById(R.id.title_menu_new);
                ImageButton m_ibMenuMore = (ImageButton) activity.findViewById(R.id.title_menu_more);
                ImageButton m_ibBrowser = (ImageButton) activity.findViewById(R.id.home_ico_browser);
                ImageButton m_ibTypes = (ImageButton) activity.findViewById(R.id.home_ico_types);
                ImageButton m_ibFavorites = (ImageButton) activity.findViewById(R.id.home_ico_favorites);
                ImageButton m_ibBroadcast = (ImageButton) activity.findViewById(R.id.home_ico_broadcast);

                // Every control in this method gets the same popup type value, 1, always through
                // the reflective helper, so devices without that method just skip the call.
                setHoverPopupType(m_ibNewForm, 1);
                setHoverPopupType(m_ibMenuMore, 1);

                setHoverPopupType(m_ibBrowser, 1);
                setHoverPopupType(m_ibTypes, 1);
                setHoverPopupType(m_ibFavorites, 1);
                setHoverPopupType(m_ibBroadcast, 1);

                // Image-only buttons carry no text, so the content description is the label that
                // accessibility services read out for them.
                m_ibNewForm.setContentDescription(activity.getString(R.string.po_menu_item_new_form));
                m_ibMenuMore.setContentDescription(activity.getString(R.string.cm_action_bar_more));
                m_ibBrowser.setContentDescription(activity.getString(R.string.po_title_browser));
                m_ibTypes.setContentDescription(activity.getString(R.string.po_title_types));
                m_ibFavorites.setContentDescription(activity.getString(R.string.po_title_favorite));
                m_ibBroadcast.setContentDescription(activity.getString(R.string.bc_title_broadcast));
            }

            // From here on the branches exclude each other, so only the first matching type is
            // configured. A TextEditorActivity matches an empty branch, so it gets no changes and
            // the method still returns true.
            if(activity instanceof FileBaseActivity)
            {
                ImageButton btnTitleMenuNew = (ImageButton)activity.findViewById(R.id.title_menu_new);
                ImageButton btnTitleMenuNewFolder = (ImageButton)activity.findViewById(R.id.title_menu_new_folder);
                ImageButton btnTitleMenuSearch = (ImageButton)activity.findViewById(R.id.title_menu_search);
                ImageButton btnTitleMenuMore = (ImageButton)activity.findViewById(R.id.title_menu_more);

                setHoverPopupType(btnTitleMenuNew, 1);
                setHoverPopupType(btnTitleMenuNewFolder, 1);
                
                btnTitleMenuNew.setContentDescription(activity.getString(R.string.po_menu_item_new_form));
                btnTitleMenuNewFolder.setContentDescription(activity.getString(R.string.cm_btn_new_folder));
                btnTitleMenuSearch.setContentDescription(activity.getString(R.string.po_menu_item_search_file));
                btnTitleMenuMore.setContentDescription(activity.getString(R.string.popup_str_more));
            }
            else if(activity instanceof EvBaseViewerActivity)
            {
                // Viewer screens: searching inside actionbar_view_root picks this root's copies of
                // ids such as actionbar_save, actionbar_menu and actionbar_find. The same ids also
                // exist under actionbar_edit_root below, and activity.findViewById alone could
                // return the copy in the other root.
                LinearLayout layoutTop = (LinearLayout)activity.findViewById(R.id.main_actionbar_layout);
                LinearLayout layoutRoot = (LinearLayout)layoutTop.findViewById(R.id.actionbar_view_root);
                ImageButton btnViewFile = (ImageButton)layoutRoot.findViewById(R.id.actionbar_save);
                ImageButton btnActionBarMenu = (ImageButton)layoutRoot.findViewById(R.id.actionbar_menu);
                ImageButton btnViewFind = (ImageButton)layoutRoot.findViewById(R.id.actionbar_find);

                // The find bar buttons are looked up across the whole activity, so that bar must
                // already be inflated, even if hidden, or the lookup fails and the method returns
                // false.
                ImageButton btnFindSetBtn = (ImageButton)activity.findViewById(R.id.find_match_button);
                ImageButton btnFindPrevBtn = (ImageButton)activity.findViewById(R.id.find_prev_button);
                ImageButton btnFindNextBtn = (ImageButton)activity.findViewById(R.id.find_next_button);
                
                setHoverPopupType(btnViewFile, 1);
                setHoverPopupType(btnActionBarMenu, 1);
                setHoverPopupType(btnViewFind, 1);

                setHoverPopupType(btnFindSetBtn, 1);
                setHoverPopupType(btnFindPrevBtn, 1);
                setHoverPopupType(btnFindNextBtn, 1);
                
                
                
                btnViewFile.setContentDescription(activity.getString(R.string.dm_file));
                btnActionBarMenu.setContentDescription(activity.getString(R.string.cm_action_bar_more));
                btnViewFind.setContentDescription(activity.getString(R.string.cm_action_bar_find));

                btnFindSetBtn.setContentDescription(activity.getString(R.string.cm_action_bar_find_proper));
                btnFindPrevBtn.setContentDescription(activity.getString(R.string.cm_action_bar_prev_find));
                btnFindNextBtn.setContentDescription(activity.getString(R.string.cm_action_bar_next_find));
                
                
                // Pen drawing toolbar controls; actionbar_draw1 and the pen mode button both get
                // the free-write description.
                ImageButton btnActionBarDraw = (ImageButton)activity.findViewById(R.id.actionbar_draw1);
                ImageButton btnPenDrawToolbarPen = (ImageButton)activity.findViewById(R.id.draw_toolbar_penmode);
                ImageButton btnPenDrawToolbarLasso = (ImageButton)activity.findViewById(R.id.draw_toolbar_lassomode);
                ImageButton btnPenDrawToolbarErase = (ImageButton)activity.findViewById(R.id.draw_toolbar_erasemode);
                ImageButton btnPenDrawToolbarEraseAll = (ImageButton)activity.findViewById(R.id.draw_toolbar_eraseallmode);
                ImageButton btnPenDrawToolbarPanning = (ImageButton)activity.findViewById(R.id.draw_toolbar_freedraw_Panning);
                
                setHoverPopupType(btnActionBarDraw, 1);
                setHoverPopupType(btnPenDrawToolbarPen, 1);
                setHoverPopupType(btnPenDrawToolbarLasso, 1);
                setHoverPopupType(btnPenDrawToolbarErase, 1);
                setHoverPopupType(btnPenDrawToolbarEraseAll, 1);
                setHoverPopupType(btnPenDrawToolbarPanning, 1);
                       
                btnActionBarDraw.setContentDescription(activity.getString(R.string.cm_action_bar_free_write));
                btnPenDrawToolbarPen.setContentDescription(activity.getString(R.string.cm_action_bar_free_write));
                btnPenDrawToolbarLasso.setContentDescription(activity.getString(R.string.cm_action_bar_pendraw_lasso));
                btnPenDrawToolbarErase.setContentDescription(activity.getString(R.string.cm_action_bar_pendraw_erase));
                btnPenDrawToolbarEraseAll.setContentDescription(activity.getString(R.string.cm_action_bar_pendraw_eraseall));
                btnPenDrawToolbarPanning.setContentDescription(activity.getString(R.string.cm_action_bar_freedraw_panning));
               
                boolean bViewer = (activity instanceof ViewerActivity);

                // Nested inside the viewer branch, so editor controls are configured only for
                // activities that pass both the EvBaseViewerActivity and the EvBaseEditorActivity
                // tests.
                if(activity instanceof EvBaseEditorActivity)
                {
                    LinearLayout layoutTop1 = (LinearLayout)activity.findViewById(R.id.main_actionbar_layout);
                    // Same ids as the viewer root above (actionbar_find, actionbar_save,
                    // actionbar_menu), but searched under actionbar_edit_root, so these are the
                    // editing-mode copies.
                    LinearLayout layoutRoot1 = (LinearLayout)layoutTop1.findViewById(R.id.actionbar_edit_root);
                    ImageButton btnActionBarFind = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_find);
                    ImageButton btnActionBarFile = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_save);
                    ImageButton btnActionBarUndo = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_undo);
                    ImageButton btnActionBarRedo = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_redo);
                    ImageButton btnActionBarInsert = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_insert);
                    ImageButton btnActionBarProperty = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_property);
                    ImageButton btnEditDraw = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_draw2);
                    ImageButton btnViewMenu = (ImageButton)layoutRoot1.findViewById(R.id.actionbar_menu);

                    // Replace bar controls; replace_match_button reuses the property string as its
                    // description.
                    ImageButton btnReplaceNextBtn = (ImageButton)activity.findViewById(R.id.next_btn);
                    ImageButton btnReplaceBtn = (ImageButton)activity.findViewById(R.id.replace_btn);
                    ImageButton btnReplaceAllBtn = (ImageButton)activity.findViewById(R.id.replaceall_btn);
                    ImageButton btnReplaceSetBtn = (ImageButton)activity.findViewById(R.id.replace_match_button);
                    
                    setHoverPopupType(btnActionBarFind, 1);
                    setHoverPopupType(btnActionBarFile, 1);
                    setHoverPopupType(btnActionBarUndo, 1);
                    setHoverPopupType(btnActionBarRedo, 1);
                    setHoverPopupType(btnActionBarInsert, 1);
                    setHoverPopupType(btnActionBarProperty, 1);
                    setHoverPopupType(btnEditDraw, 1);
                    setHoverPopupType(btnViewMenu, 1);

                    setHoverPopupType(btnReplaceNextBtn, 1);
                    setHoverPopupType(btnReplaceBtn, 1);
                    setHoverPopupType(btnReplaceAllBtn, 1);
                    setHoverPopupType(btnReplaceSetBtn, 1);
                    
                    btnActionBarFind.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                    btnActionBarFile.setContentDescription(activity.getString(R.string.dm_file));
                    btnActionBarUndo.setContentDescription(activity.getString(R.string.dm_undo));
                    btnActionBarRedo.setContentDescription(activity.getString(R.string.dm_redo));
                    btnActionBarInsert.setContentDescription(activity.getString(R.string.dm_insert));
                    btnActionBarProperty.setContentDescription(activity.getString(R.string.po_menu_item_property));
                    btnEditDraw.setContentDescription(activity.getString(R.string.cm_action_bar_draw));
                    btnViewMenu.setContentDescription(activity.getString(R.string.cm_action_bar_more));

                    btnReplaceNextBtn.setContentDescription(activity.getString(R.string.dm_next));
                    btnReplaceBtn.setContentDescription(activity.getString(R.string.te_progressdialog_title_replacemode));
                    btnReplaceAllBtn.setContentDescription(activity.getString(R.string.dm_replaceall));
                    btnReplaceSetBtn.setContentDescription(activity.getString(R.string.po_menu_item_property));

                    // Drawing toolbar extras; this lasso button gets the same description as the
                    // pen toolbar's lasso.
                    ImageButton btnToolbarDrawShape = (ImageButton)activity.findViewById(R.id.toolbar_draw_shape);
                    ImageButton btnToolbarDrawTable = (ImageButton)activity.findViewById(R.id.toolbar_draw_table);
                    ImageButton btnToolbarDeleteTable = (ImageButton)activity.findViewById(R.id.actionbar_delete_table);
                    ImageButton btnToolbarDrawLasso = (ImageButton)activity.findViewById(R.id.actionbar_lasso);
                    
                    setHoverPopupType(btnToolbarDrawShape, 1);
                    setHoverPopupType(btnToolbarDrawTable, 1);
                    setHoverPopupType(btnToolbarDeleteTable, 1);
                    setHoverPopupType(btnToolbarDrawLasso, 1);
                   
                    btnToolbarDrawShape.setContentDescription(activity.getString(R.string.cm_action_bar_shape_draw));
                    btnToolbarDrawTable.setContentDescription(activity.getString(R.string.cm_action_bar_table_draw));
                    btnToolbarDeleteTable.setContentDescription(activity.getString(R.string.cm_action_bar_table_delete));
                    btnToolbarDrawLasso.setContentDescription(activity.getString(R.string.cm_action_bar_pendraw_lasso));                   
                }
                
                boolean bWord = (activity instanceof WordEditorActivity);
                
                // Slide screens have separate slideshow and add-slide views for landscape and
                // portrait. All four are looked up, so both orientation layouts must be present in
                // the current hierarchy, or the method returns false.
                if(activity instanceof PPTMainActivity)
                {
                    ImageView btnActionBarSlideShow = (ImageView)activity.findViewById(R.id.slide_manage_slideshow_btn_landscape);
                    ImageView btnActionBarSlideShow1 = (ImageView)activity.findViewById(R.id.slide_manage_slideshow_btn_portrait);
                    ImageView btnAddSlideBtn_portrait = (ImageView)activity.findViewById(R.id.slide_manage_add_btn_portrait);
                    ImageView btnAddSlideBtn_landscape = (ImageView)activity.findViewById(R.id.slide_manage_add_btn_landscape);
                    
                    setHoverPopupType(btnActionBarSlideShow, 1);
                    setHoverPopupType(btnActionBarSlideShow1, 1);
                    setHoverPopupType(btnAddSlideBtn_portrait, 1);
                    setHoverPopupType(btnAddSlideBtn_landscape, 1);
                   
                    btnActionBarSlideShow.setContentDescription(activity.getString(R.string.dm_slide_show));
                    btnActionBarSlideShow1.setContentDescription(activity.getString(R.string.dm_slide_show));
                    btnAddSlideBtn_portrait.setContentDescription(activity.getString(R.string.dm_slide_insert));
                    btnAddSlideBtn_landscape.setContentDescription(activity.getString(R.string.dm_slide_insert));               
                }
                
                // Only the alignment button is specific to sheets; the other controls come from
                // the branches above.
                if(activity instanceof SheetEditorActivity)
                {
                    ImageButton btnToolbarAlignment = (ImageButton)activity.findViewById(R.id.toolbar_alignment);
                    setHoverPopupType(btnToolbarAlignment, 1);
                    btnToolbarAlignment.setContentDescription(activity.getString(R.string.string_panel_format_arrange_align));  
                }
                
                // PDF viewers use the actionbar_insert and actionbar_property ids for annotation
                // and find. They are looked up across the whole activity rather than under a root,
                // so the first view with each id in the hierarchy is the one described.
                if(activity instanceof PDFViewerActivity)
                {
                    ImageButton btnActionBarAnnot = (ImageButton)activity.findViewById(R.id.actionbar_insert);
                    ImageButton btnActionBarFind = (ImageButton)activity.findViewById(R.id.actionbar_property);
                    
                    setHoverPopupType(btnActionBarAnnot, 1);
                    setHoverPopupType(btnActionBarFind, 1);
                    
                    btnActionBarAnnot.setContentDescription(activity.getString(R.string.cm_action_bar_add_annot));
                    btnActionBarFind.setContentDescription(activity.getString(R.string.te_progressdialog_title_findmode));
                    
                    // Annotation toolbar; its lasso and panning buttons share their descriptions
                    // with the pen toolbar's.
                    ImageButton btnToolbarFreeDrawStickyNote = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_StickyNote);
                    ImageButton btnToolbarFreeDrawTextAnnot = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_Text);
                    ImageButton btnToolbarFreeDrawShapeAnnot = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_Shape);
                    ImageButton btnToolbarFreeDrawFreeLineAnnot = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_FreeLine);
                    ImageButton btnToolbarFreeDrawLasso = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_Lasso);
                    ImageButton btnToolbarFreeDrawPanning = (ImageButton)activity.findViewById(R.id.toolbar_freedraw_Panning);
                    
                    setHoverPopupType(btnToolbarFreeDrawStickyNote, 1);
                    setHoverPopupType(btnToolbarFreeDrawTextAnnot, 1);
                    setHoverPopupType(btnToolbarFreeDrawShapeAnnot, 1);
                    setHoverPopupType(btnToolbarFreeDrawFreeLineAnnot, 1);
                    setHoverPopupType(btnToolbarFreeDrawLasso, 1);
                    setHoverPopupType(btnToolbarFreeDrawPanning, 1);
                    
                    btnToolbarFreeDrawStickyNote.setContentDescription(activity.getString(R.string.cm_action_bar_sticky_note));
                    btnToolbarFreeDrawTextAnnot.setContentDescription(activity.getString(R.string.cm_action_bar_text_annot));
                    btnToolbarFreeDrawShapeAnnot.setContentDescription(activity.getString(R.string.cm_action_bar_shape_annot));
                    btnToolbarFreeDrawFreeLineAnnot.setContentDescription(activity.getString(R.string.cm_action_bar_freedraw_annot));
                    btnToolbarFreeDrawLasso.setContentDescription(activity.getString(R.string.cm_action_bar_pendraw_lasso));
                    btnToolbarFreeDrawPanning.setContentDescription(activity.getString(R.string.cm_action_bar_freedraw_panning));                   
                }   
            }
            else if(activity instanceof TextEditorActivity)
            {

            }
            else if(activity instanceof SlideShowActivity)
            {
                // Slide show mode switches: slide, pointer and marker are ImageViews, not
                // ImageButtons. The external display activity below gets the same three ids and
                // descriptions.
                ImageView viewSlideMode = (ImageView) activity.findViewById(R.id.slide_show_mode_slide);
                ImageView viewPointerMode = (ImageView) activity.findViewById(R.id.slide_show_mode_pointer);
                ImageView viewPenMode = (ImageView) activity.findViewById(R.id.slide_show_mode_marker);

                setHoverPopupType(viewSlideMode, 1);
                setHoverPopupType(viewPointerMode, 1);
                setHoverPopupType(viewPenMode, 1);

                viewSlideMode.setContentDescription(activity.getString(R.string.string_free_drawing_scroll_mode));
                viewPointerMode.setContentDescription(activity.getString(R.string.string_free_drawing_pointer));
                viewPenMode.setContentDescription(activity.getString(R.string.freedraw_mode_pen));
            }
            else if(activity instanceof SlideShowExternalDisplayActivity)
            {
                // Mirrors the branch above for the activity shown on an external display.
                ImageView viewSlideMode = (ImageView)activity.findViewById(R.id.slide_show_mode_slide);
                ImageView viewPointerMode = (ImageView)activity.findViewById(R.id.slide_show_mode_pointer);
                ImageView viewPenMode = (ImageView)activity.findViewById(R.id.slide_show_mode_marker);
                
                setHoverPopupType(viewSlideMode, 1);
                setHoverPopupType(viewPointerMode, 1);
                setHoverPopupType(viewPenMode, 1);
                
                viewSlideMode.setContentDescription(activity.getString(R.string.string_free_drawing_scroll_mode));
                viewPointerMode.setContentDescription(activity.getString(R.string.string_free_drawing_pointer));
                viewPenMode.setContentDescription(activity.getString(R.string.freedraw_mode_pen));
            }
            // Reached whenever no step threw, including when the activity matched no branch at
            // all, so true does not mean that any control was changed.
            bResult = true;
        }
        catch (Exception e)
        {
            bResult = false;
        }
        
        return bResult;
    }
    
    public static boolean dismissImageButtonHover(Activity activity, int resId)
    {
        // Returns false when hovering is off, or when resId is missing or is not an ImageButton
        // (the NullPointerException or ClassCastException is caught). Returns true otherwise,
        // whether or not the button was hovered.
        if(!CMModelDefine.B.USE_HOVERING(activity))
            return false;
        
        boolean bRet = false;
        try
        {
            ImageButton btn = (ImageButton)activity.findViewById(resId);
            // Clearing the flag refreshes the button's drawable state, so a hovered-state image
            // from its selector is dropped.
            if(btn.isHovered())
                btn.setHovered(false);

            bRet = true;
        }
        catch (Exception e)
        {
            bRet = false;
        }
        
        return bRet;
    }
    
    public static boolean setListTitleHoveringListzener(TextView tvTextview)
    {
        // Attaches the title listener. Returns false for a null view, or when hovering is off for
        // its context, in which case any existing hover listener stays. Returns true once
        // attached; a view holds only one hover listener, so any earlier one is replaced.
        if(tvTextview == null)
            return false;
        
        boolean result;
        if(CMModelDefine.B.USE_HOVERING(tvTextview.getContext()))
        {
            tvTextview.setOnHoverListener(m_TitleHoverListener);
            result = true;
        }
        else
            result = false;
        
        return result;
    }
    
    public static boolean setListSubtitleHoveringListener(TextView tvTextview)
    {
        // Same contract as the title setter, but attaches the subtitle listener; to tint an icon
        // along with the text, store that ImageView as the text view's tag.
        if(tvTextview == null)
            return false;
        
        boolean result;
        if(CMModelDefine.B.USE_HOVERING(tvTextview.getContext()))
        {
            tvTextview.setOnHoverListener(m_SubtitleHoverListener);
            result = true;
        }
        else
            result = false;
        
        return result;
    }
    
    public static boolean setTextEditorListTitleHoveringListener(TextView tvTextview)
    {
        // Same contract, attaching the listener that restores black on exit.
        if(tvTextview == null)
            return false;
        
        boolean result;
        if(CMModelDefine.B.USE_HOVERING(tvTextview.getContext()))
        {
            tvTextview.setOnHoverListener(m_TextEditorTitleHoverListener);
            result = true;
        }
        else
            result = false;
        
        return result;
    }
    
    public static boolean setButtonTextHoveringListener(Button btnTextview)
    {
        // Same contract, for Button labels.
        if(btnTextview == null)
            return false;
        
        boolean result;
        if(CMModelDefine.B.USE_HOVERING(btnTextview.getContext()))
        {
            btnTextview.setOnHoverListener(m_ButtonHoverListener);
            result = true;
        }
        else
            result = false;
        
        return result;
    }
    
    public static boolean setHoveringListener(View view)
    {
        // Attaches the icon-first listener to any view; store a TextView as the view's tag to
        // recolor a label along with it. The tag is read on every event, so setting or changing it
        // after attaching also works.
        if(null == view)
            return false;
        
        boolean result;
        if(CMModelDefine.B.USE_HOVERING(view.getContext()))
        {
            view.setOnHoverListener(mHoverListener);
            result = true;
        }
        else
            result = false;
        
        return result;
    }
}
