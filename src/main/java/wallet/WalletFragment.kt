/*
 * Shows the wallet balance by loading it through WalletDetailViewModel and reacting to its
 * LiveData. onViewCreated builds a Retrofit WalletService, obtains the ViewModel through a factory
 * that wraps the service, subscribes to detail and message, and wires the back and withdraw
 * buttons to the host activity. onResume then asks the ViewModel to load, so the balance is
 * fetched again each time the fragment resumes. A successful response fills the real-money text. A
 * failure shows its message, and code 1004 replaces this screen with OpenWalletFragment.
 */
package wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import api.ApiClient
import api.ApiConfig
import ui.base.BaseFragment
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.HttpResponse
import cn.dalrivex.shuntongbus.model.response.WalletDetail
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity
import cn.dalrivex.shuntongbus.net.WalletService
import app.core.JsonUtil
import app.res.ResourceIds
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import util.ToastUtils

class WalletFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, which runs before onResume, so the call in onResume finds it
     * initialised.
     */
    lateinit var mViewModel: WalletDetailViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet, container, false)
    }

    companion object Factory {
        fun newInstance(): WalletFragment {
            val bundle = Bundle()
            val fragment = WalletFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        setTitle("我的钱包")
        mViewModel.loadDetail()
    }

    fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. When
        // a new view subscribes, LiveData delivers its latest stored value again.
        mViewModel.detail.observe(viewLifecycleOwner) { response ->
            handleWalletResponse(response)
        }
        mViewModel.message.observe(viewLifecycleOwner) { errorMessage ->
            showErrorMessage(errorMessage)
        }
    }

    private fun handleWalletResponse(response: HttpResponse<WalletDetail>) {
        if (response.success) {
            (view?.findViewById<View>(ResourceIds.realMoneyText) as TextView).text =
                response.data?.realMoney?.toString()
        } else {
            context?.let {
                ToastUtils.showToast(it, response.msg)
            }
            // response is the object LiveData still holds, so clearing msg here means a later
            // redelivery carries an empty message.
            mViewModel.detail.value?.msg = ""
            // Code 1004 swaps in OpenWalletFragment. The back stack entry brings this wallet screen
            // back on Back.
            if (response.code == 1004) {
                // The stored code becomes 2000, so when this view returns from the back stack and
                // the observer receives the stored value again, the 1004 branch is not taken a
                // second time.
                mViewModel.detail.value?.code = 2000
                val fragment = OpenWalletFragment()
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                    )
                    .replace(R.id.contentFrame, fragment)
                    .addToBackStack("open_wallet")
                    .commit()

            }
        }
    }

    private fun showErrorMessage(errorMessage: String) {
        context?.let {
            ToastUtils.showToast(it, errorMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrofit tries converter factories in the order they were added, so the Gson converter
        // built on JsonUtil.gson comes before the date converter.
        val retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.epBaseUrl)
            .client(ApiClient.INSTANCE.createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
            .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val walletService = retrofit.create(WalletService::class.java)

        val viewModelFactory = WalletDetailViewModel.WalletDetailViewModelFactory(walletService)
        // The ViewModel is scoped to this fragment, so it survives configuration changes. The
        // factory is used only when no WalletDetailViewModel exists yet.
        mViewModel = ViewModelProvider(this, viewModelFactory).get(WalletDetailViewModel::class.java)

        // 观察 ViewModel 数据变化
        observeViewModel()

        (this.view?.findViewById<View>(ResourceIds.backButton) as AppCompatButton).setOnClickListener {
            onBackClick(it)
        }
        (this.view?.findViewById<View>(ResourceIds.withdrawButton) as AppCompatButton).setOnClickListener {
            onWithdrawClick(it)
        }

    }

    private fun onBackClick(view: View) {
        // Both click handlers act only when the host is WalletActivity. Under any other activity
        // the click does nothing.
        val activity = activity
        if (activity is WalletActivity) {
            activity.onBackClick()
        }
    }

    private fun onWithdrawClick(view: View) {
        val activity = activity
        if (activity is WalletActivity) {
            activity.onWithdrawClick()
        }
    }


}
