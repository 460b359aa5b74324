/*
 * Shows a non-cancelable dialog that asks for a refund amount and passes a valid number back to
 * the parent fragment manager as a fragment result. The positive button is created with a null
 * listener. Once the dialog is shown, setupConfirmButton attaches onConfirmClick directly to that
 * button, so rejected input leaves the dialog open. Only text that parses as a number is published
 * before the dialog dismisses. Cancel dismisses without a result.
 */
package wallet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.dalrivex.shuntongbus.R
import app.res.ResourceIds
import util.ToastUtils

class RefundInputDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.dialog_refund_input_price, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton("确认", null)
            .setNegativeButton("取消") { dialog1: DialogInterface, _: Int ->
                onNegativeClick(dialog1)
            }
            .create()
        // With both flags false, Back and taps outside do nothing, so the dialog closes only
        // through Cancel or an accepted amount.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // getButton returns the button only once the dialog has been shown, which is why the
        // confirm handler is attached from the show listener.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            setupConfirmButton(
                view,
                dialogInterface
            )
        }
        return dialog
    }

    private fun onNegativeClick(dialog: DialogInterface) {
        dismiss()
    }

    private fun setupConfirmButton(view: View, dialogInterface: DialogInterface) {
        val dialog = dialogInterface as AlertDialog
        val confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        confirmButton.setOnClickListener { onConfirmClick(view, it) }
    }

    /**
     * DialogFragment shows its dialog before this point, so both buttons exist here and can be
     * recoloured.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(Color.RED)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(Color.RED)
    }


    private fun onConfirmClick(view: View, v: View) {
        val inputEditText = view.findViewById<EditText>(ResourceIds.priceInput)
        val priceStr = inputEditText.text.toString()
        if (priceStr.isEmpty()) {
            context?.let { ToastUtils.showToast(it, "请输入退款金额") }
            return
        }

        // 解析金额并验证格式
        val price = priceStr.toDoubleOrNull()
        if (price == null) {
            context?.let { ToastUtils.showToast(it, "输入的金额不合法") }
            return
        }

        // 设置结果并返回
        val bundle = Bundle()
        bundle.putDouble("price", price)
        // The request key and the bundle key are both "price". A listener on the parent fragment
        // manager under that key reads the amount with getDouble("price").
        parentFragmentManager.setFragmentResult("price", bundle)
        dismiss()
    }

}
