package com.belvelor.widget.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * An on-screen number pad:
 *   1 2 3 +
 *   4 5 6 -
 *   7 8 9 清除
 *   . 0 确定
 * A screen either takes each key through a click listener and types into its own fields, or lets
 * the pad keep the number and hears it through OnTextChangedListener. In the second way + and -
 * keep a running total, so the number heard is always a plain number ("12", "12+5" is heard as
 * "17"). + and - are on until setOperateEnable(false); the point key is hidden until
 * setPointVisible(true).
 */
public class CalculatorView extends LinearLayout implements View.OnClickListener {

	private static final String CLEAR = "清除";
	private static final String CONFIRM = "确定";
	private static final String[][] KEYS = {
			{"1", "2", "3", "+"},
			{"4", "5", "6", "-"},
			{"7", "8", "9", CLEAR},
			{".", "0", CONFIRM}};

	private CalculatorClickListener calculatorClickListener;
	private OnCalculatorClickListener onCalculatorClickListener;
	private OnTextChangedListener textChangedListener;

	private Button plusKey, minusKey, pointKey;

	// the number being typed, the total before it and the operator between them ('\0' for none)
	private String operand = "";
	private BigDecimal total;
	private char operator;

	public CalculatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (String key : row) {
				Button button = new Button(context);
				button.setText(key);
				button.setOnClickListener(this);
				rowLayout.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, CONFIRM.equals(key) ? 2 : 1));
				if ("+".equals(key)) plusKey = button;
				if ("-".equals(key)) minusKey = button;
				if (".".equals(key)) pointKey = button;
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		setPointVisible(false);
	}

	/**
	 * Starts again from an empty number.
	 */
	public void init() {
		setValue("");
	}

	/**
	 * The number to go on from; it is not reported back.
	 */
	public void setValue(String value) {
		operand = value == null ? "" : value;
		total = null;
		operator = 0;
	}

	public void setCalculatorClickListner(CalculatorClickListener listener) {
		calculatorClickListener = listener;
	}

	public void setCalculatorClickListner(OnCalculatorClickListener listener) {
		onCalculatorClickListener = listener;
	}

	public void setListener(OnTextChangedListener listener) {
		textChangedListener = listener;
	}

	public void setOperateEnable(boolean enable) {
		plusKey.setEnabled(enable);
		minusKey.setEnabled(enable);
	}

	public void setPointVisible(boolean visible) {
		pointKey.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		if (CLEAR.equals(key)) {
			if (calculatorClickListener != null) calculatorClickListener.onClear();
			if (onCalculatorClickListener != null) onCalculatorClickListener.onClearClick();
			setValue("");
		} else if (CONFIRM.equals(key)) {
			if (calculatorClickListener != null) calculatorClickListener.onConfirm();
			if (onCalculatorClickListener != null) onCalculatorClickListener.onDoneClick();
			if (operator != 0) {
				setValue(result());
			}
		} else if ("+".equals(key) || "-".equals(key)) {
			total = new BigDecimal(result().length() == 0 ? "0" : result());
			operator = key.charAt(0);
			operand = "";
		} else {
			if (calculatorClickListener != null) calculatorClickListener.onInput(key);
			if (onCalculatorClickListener != null) onCalculatorClickListener.onKeyClick(key);
			if (".".equals(key)) {
				if (!operand.contains(".")) operand = operand.length() == 0 ? "0." : operand + ".";
			} else {
				operand = "0".equals(operand) ? key : operand + key;
			}
		}
		if (textChangedListener != null) {
			textChangedListener.onTextChanged(result());
		}
	}

	/**
	 * The number as it stands: the operand alone, or the total with the operand added or taken
	 * away.
	 */
	private String result() {
		if (operator == 0) {
			return operand;
		}
		BigDecimal value = operand.length() == 0 || ".".equals(operand) ? BigDecimal.ZERO : new BigDecimal(operand);
		value = operator == '+' ? total.add(value) : total.subtract(value);
		return value.stripTrailingZeros().toPlainString();
	}

	public interface CalculatorClickListener {
		void onInput(String string);

		void onClear();

		void onConfirm();
	}

	public interface OnCalculatorClickListener {
		void onKeyClick(String singleKeyStr);

		void onClearClick();

		void onDoneClick();
	}

	public interface OnTextChangedListener {
		void onTextChanged(String text);
	}
}
