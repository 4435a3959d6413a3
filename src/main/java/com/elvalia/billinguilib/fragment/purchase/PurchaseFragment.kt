/*
 * Loads one offer when the view is created and buys it through PremiumHelper's purchase flow when
 * the button is tapped. The sku comes from the helper's configuration under ConfigKeys.FEATURES.
 * The loaded offer is kept in the offer field, which purchase reads, so the two coroutines share
 * that state. Both run in the view lifecycle scope and end with the view. A result that is not a
 * success only shows a toast and leaves the screen open.
 */
package com.elvalia.billinguilib.fragment.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import billinganalytics.SubscriptionAnalytics
import com.elvalia.billinguilib.R
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.billing.PremiumOffer
import com.telriro.premiumhelper.billing.PurchaseResult
import kotlinx.coroutines.launch

/**
 * The purchase screen: shows the store's offer for the main sku and buys it through
 * [PremiumHelper]. Only a successful purchase goes to the parent fragment, which implements
 * [PurchaseListener].
 */
class PurchaseFragment : Fragment() {

    interface PurchaseListener {
        fun onClose()

        fun onPurchased(result: PurchaseResult)
    }

    /**
     * Null until the loading coroutine in onViewCreated finishes; after a failed load it holds a
     * Failure offer rather than staying null.
     */
    private var offer: PremiumOffer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_purchase, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.purchaseClose).setOnClickListener { listener()?.onClose() }
        view.findViewById<View>(R.id.purchaseButton).setOnClickListener { purchase() }

        viewLifecycleOwner.lifecycleScope.launch {
            val premiumHelper = PremiumHelper.getInstance()
            val sku = premiumHelper.configuration.get(ConfigKeys.FEATURES)
            // Without the store's details the offer is a Failure for the same sku; the store
            // decides on its purchase.
            val loadedOffer = premiumHelper.getOffer(sku)
                .getOrElse { PremiumOffer.Failure(sku, it.message.orEmpty()) }
            offer = loadedOffer
            // Only a Product with one-time purchase details has a price; a Failure, or a product
            // without those details, shows the unavailable text.
            val price = (loadedOffer as? PremiumOffer.Product)
                ?.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice
            view.findViewById<TextView>(R.id.purchasePrice).text =
                price ?: getString(R.string.subscription_offer_unavailable)
            // Sent after the price text is set, whether or not the offer loaded.
            SubscriptionAnalytics.sendPurchaseShown()
        }
    }

    private fun purchase() {
        // Nothing is bought before the offer has loaded.
        val offer = offer ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted result is handled on its own: a success sends the purchased event and
            // then tells the parent, anything else shows a toast.
            PremiumHelper.getInstance().launchPurchaseFlow(requireActivity(), offer).collect { result ->
                if (result.isSuccess) {
                    SubscriptionAnalytics.sendPurchased()
                    listener()?.onPurchased(result)
                } else {
                    Toast.makeText(requireContext(), R.string.subscription_purchase_failed, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Null when the parent does not implement PurchaseListener, and then close and success reach
     * no one.
     */
    private fun listener() = parentFragment as? PurchaseListener

    companion object {
        fun newInstance() = PurchaseFragment()
    }
}
