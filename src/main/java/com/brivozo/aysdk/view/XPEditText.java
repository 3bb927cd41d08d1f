/*
 * Builds a compound input field: a RelativeLayout holding a horizontal row with a weighted
 * EditText followed by a row of 20dp icons, plus a 1dp red line along the bottom. The two- and
 * three-argument constructors call init. init creates the EditText from the same XML attributes,
 * reads the XPEditText styleable to decide which optional icons exist, and then wires the
 * listeners. A clear icon shows only while the text field has focus and empties it when clicked.
 * When its drawable is supplied, an eye icon switches the input between hidden and visible
 * password text.
 */
package com.brivozo.aysdk.view;

import sdk.internal.core.util.LogHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivozo.aysdk.R;

public class XPEditText extends RelativeLayout {

    public EditText editText;
    public ImageView deleteView;
    public ImageView dropDownView;
    public ImageView questionView;

    /**
     * This constructor skips init, so editText and every icon stay null, and setText, getText or
     * setup would throw a NullPointerException.
     */
    public XPEditText(Context context) {

        super(context);
    }

    public XPEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context, attrs);
    }

    public XPEditText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 是否包含显示下拉图片
     */
    public boolean hasDropDownView() {

        return dropDownView != null;
    }
    /**
     * Mirrors the eye icon's selected state; false means the next eye click reveals the text and
     * sets this to true.
     */
    public Boolean passwordVisible = false;
    public ImageView eyeView;
    /**
     * True only when the rightEye attribute supplied a drawable, because createIconView returns
     * null otherwise.
     */
    public boolean hasEyeView() {

        return eyeView != null;
    }
    public ImageView getDropDownImageView() {

        return dropDownView;
    }

    public EditText getEditText() {

        return editText;
    }

    public void setEditText(EditText editText) {

        this.editText = editText;
    }

    public ImageView getQuestionImageView() {

        return questionView;
    }

    public void setText(String text) {
        editText.setText(text);
    }


    /**
     * The order matters: editText must exist before addIconViews, whose delete click clears it,
     * and setup must run after addIconViews because its listeners dereference deleteView and
     * eyeView. The divider is added to this layout before the input row, so the row is drawn on
     * top of it.
     */
    public final void init(Context context, AttributeSet attrs) {
        editText = createEditText(context, attrs);
        LinearLayout inputContainer = createInputContainer(context);
        inputContainer.addView(editText);
        addDividerLine(context);
        inputContainer = addIconViews(context, inputContainer, attrs);
        setup();

        addView(inputContainer);
    }
    /**
     * The row fills the whole parent and centres its children; the EditText's weight decides how
     * the width is shared.
     */
    public final LinearLayout createInputContainer(Context context) {
        LinearLayout inputContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        inputContainer.setOrientation(LinearLayout.HORIZONTAL);
        inputContainer.setGravity(Gravity.CENTER);
        inputContainer.setLayoutParams(params);
        return inputContainer;
    }

    public final void setup() {
        setupListeners();
        // 检测是否有下拉图标
        checkDropDown();
        // 设置密码显示/隐藏切换功能
        setupEyeToggle();
    }

    /**
     * The divider is 1dp tall and pinned to the bottom; at density 2.0, dpToPx gives (int)(2.0 +
     * 0.5) = 2 pixels.
     */
    public final void addDividerLine(Context context) {
        TextView dividerLine = new TextView(context);
        dividerLine.setBackground(new ColorDrawable(Color.RED));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 1));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        dividerLine.setLayoutParams(layoutParams);
        addView(dividerLine);
    }
    public final void setupListeners() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 根据输入框是否获得焦点，控制删除图标的显示隐藏
                LogHelper.log(hasFocus + "");
                invalidate();
                // deleteView is created in addIconViews, so this listener relies on setup having
                // run after it.
                deleteView.setVisibility(hasFocus ? VISIBLE:GONE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Icons are appended left to right in this order: delete (always), eye, mail, question,
     * drop-down, each of the last four only when its styleable drawable is set. The same
     * inputContainer comes back with the icon row added after the EditText.
     */
    public final LinearLayout addIconViews(Context context, LinearLayout inputContainer, AttributeSet attrs) {

        LinearLayout iconContainer = new LinearLayout(context);
        // 将输入框和图标容器相互嵌套
        LayoutParams iconContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        iconContainerParams.addRule(ALIGN_PARENT_RIGHT);
        iconContainerParams.addRule(CENTER_VERTICAL);
        if (editText != null) {
            iconContainerParams.addRule(ALIGN_RIGHT, editText.getId());
        }
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        iconContainer.setGravity(Gravity.CENTER);
        iconContainer.setLayoutParams(iconContainerParams);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XPEditText);
        // 删除图标视图
        deleteView = createDeleteView(context);// 删除输入内容
        iconContainer.addView(deleteView);// 添加视图
        eyeView = createIconView(iconContainer, context, ta.getDrawable(R.styleable.XPEditText_rightEye));// 显示或隐藏密码
        // The mail icon is only displayed; no reference is kept, so nothing attaches a listener to
        // it.
        createIconView(iconContainer, context, ta.getDrawable(R.styleable.XPEditText_rightMail));
        questionView = createIconView(iconContainer, context, ta.getDrawable(R.styleable.XPEditText_question));
        //右拉视图
        dropDownView = createIconView(iconContainer, context, ta.getDrawable(R.styleable.XPEditText_rightPull));
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        ta.recycle();
        inputContainer.addView(iconContainer);
        return inputContainer;
    }

    /**
     * Starts GONE and becomes visible only while the EditText has focus; clicking it replaces the
     * text with an empty string.
     */
    public final ImageView createDeleteView(Context context) {
        ImageView deleteView = new ImageView(context);
        LayoutParams deleteParams = new LayoutParams(
                dpToPx(context, 20),
                dpToPx(context, 20)
        );
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        deleteParams.addRule(CENTER_VERTICAL);
        deleteView.setLayoutParams(deleteParams);
        deleteView.setImageResource(R.drawable.xp_delete);
        deleteView.setVisibility(GONE);
        deleteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        deleteView.setPadding(dpToPx(context, 2), dpToPx(context, 2), dpToPx(context, 2), dpToPx(context, 2));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        return deleteView;
    }

    /**
     * Returns null and adds nothing when the drawable is null; hasEyeView and hasDropDownView rely
     * on that null to report whether the icon exists.
     */
    public final ImageView createIconView(LinearLayout iconContainer, Context context, Drawable iconDrawable) {
        ImageView iconView = null;
        if (iconDrawable != null) {
            iconView = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(
                    dpToPx(context, 20),
                    dpToPx(context, 20)
            );
            iconView.setLayoutParams(iconParams);
            iconView.setImageDrawable(iconDrawable);
            iconView.setPadding(dpToPx(context, 2), dpToPx(context, 2), dpToPx(context, 2), dpToPx(context, 2));
            iconContainer.addView(iconView);
        }
        return iconView;
    }

    public final void checkDropDown() {
        if (hasDropDownView()) {
        }
    }

    /**
     * Passing attrs lets the XML attributes written on this compound view also style the inner
     * EditText. A width of 0 with weight 1 gives it all the row space the icons leave over.
     */
    public final EditText createEditText(Context context, AttributeSet attrs) {
        EditText editText = new EditText(context, attrs);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT, 1
        );
        editText.setGravity(Gravity.CENTER);
        editText.setLayoutParams(editTextParams);
        // 设置软件盘样式
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // 设置输入文本字体颜色
        editText.setTextColor(getResources().getColor(R.color.qg_ed_text_color));
        // 设置输入提示文本字体颜色
        editText.setHintTextColor(getResources().getColor(R.color.qg_ed_hint_text_color));
        // 设置输入框最大长度
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        editText.setTypeface(Typeface.DEFAULT);
        return editText;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 20dp at density
     * 1.5 gives 30.5, which truncates to 30, and 2dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    public String getText() {
        // Leading and trailing whitespace is removed, so "  abc " comes back as "abc".
        return this.editText.getText().toString().trim();
    }


    /**
     * 默认密码设置不可见
     */
    public final void setupEyeToggle() {
        // No listener is attached when the rightEye attribute is absent.
        if (hasEyeView()) {
            eyeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches reapply Typeface.DEFAULT after setInputType and move the
                    // cursor to the end of the text, so switching modes keeps the same font and
                    // leaves the caret after the last character.
                    if (passwordVisible) {
                        eyeView.setSelected(false);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTypeface(Typeface.DEFAULT);
                        Editable text = editText.getText();
                        Selection.setSelection(text, text.length());
                        passwordVisible = false;
                    }else{
                        eyeView.setSelected(true);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editText.setTypeface(Typeface.DEFAULT);
                        Editable text = editText.getText();
                        Selection.setSelection(text, text.length());
                        passwordVisible = true;
                    }
                    // After either switch, the cursor is shown and this layout is made focusable,
                    // including in touch mode.
                    editText.setCursorVisible(true);
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }
            });
        }
    }
}
