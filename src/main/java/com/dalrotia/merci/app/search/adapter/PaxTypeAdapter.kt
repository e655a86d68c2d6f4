/*
 * Shows a RecyclerView list where the user sets a count for each passenger type, followed by
 * on/off rows for optional extra passenger info. The adapter works on its own list of
 * PaxTypeObject rows. The plus and minus buttons change a row's count string in that list, redraw
 * its count and report the whole list to PaxChangeListener. PassengerSelectionListener hears when
 * a row goes from zero to one or down to zero, and when a disabled row is tapped. Extra-info rows
 * write their switch state back into each PaxExtraInfo and report it to PaxExtraInfoListener.
 * applyCabinRestrictions can later mark rows disabled and redraw the list.
 */
package com.dalrotia.merci.app.search.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.callbacks.PassengerSelectionListener
import com.dalrotia.merci.app.callbacks.PaxExtraInfoListener
import com.dalrotia.merci.app.dialogs.SnackbarHelper
import com.dalrotia.merci.app.search.model.CabinClassObject
import com.dalrotia.merci.app.search.model.PaxExtraInfo
import com.dalrotia.merci.app.search.model.PaxTypeObject
import com.dalrotia.merci.app.search.ui.PaxTypeFragment
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.visibility.hideView
import com.dalrotia.merci.app.visibility.showView
import com.dalrotia.merci.hf.R

class PaxTypeAdapter(
    private val context: Context,
    paxTypeObjects: ArrayList<PaxTypeObject>,
    private val maxAdults: Int,
    private val maxTotalPax: Int,
    private val paxChangeListener: PaxChangeListener?,
    private val paxTypeCallback: PassengerSelectionListener?,
    private val extraInfos: List<PaxExtraInfo>?,
    private val extraInfoCallback: PaxExtraInfoListener?
) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list returned by MerciUtilities.copyPaxTypes for the constructor argument. All
     * rows, counts and listener reports use this field rather than the passed list.
     */
    private val paxTypeObjects: ArrayList<PaxTypeObject> =
        MerciUtilities.copyPaxTypes(paxTypeObjects)
    /**
     * Reset to zero and summed again from the shared fragment list on every plus tap, so nothing
     * from an earlier tap carries over.
     */
    private var paxTotal: Int = 0
    private val labelProvider: FontLoader = FontLoader()
    /**
     * The lowest count a primary non-adult row can be lowered to by the minus button when no other
     * primary row has passengers; adult rows use maxAdults instead.
     */
    private val maxNonAdults = 1

    // Pax types that are allowed as primary passenger; checked by the minus button.
    private val selectedPaxTypes: ArrayList<String> = getPrimaryPaxTypes()

    /**
     * Built once, while the adapter is being constructed, from the rows whose allowedForPrimary
     * string counts as true. Later changes to that flag do not change this list.
     */
    private fun getPrimaryPaxTypes(): ArrayList<String> =
        ArrayList(paxTypeObjects.filter { MerciUtilities.isTrueString(it.allowedForPrimary) }
            .map { it.paxType })

    /**
     * Inflates a different layout for each view type and wraps it in the matching holder, so
     * onBindViewHolder can cast the holder by the same view-type test.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = if (viewType != ITEM_TYPE_CHECKBOX) {
            inflater.inflate(R.layout.item_pax_type, parent, false)
        } else {
            inflater.inflate(R.layout.item_pax_checkbox, parent, false)
        }
        return if (viewType != ITEM_TYPE_CHECKBOX) {
            PaxTypeViewHolder(v)
        } else {
            PaxCheckboxViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_TYPE_CHECKBOX) {
            val checkHolder = holder as PaxCheckboxViewHolder
            // Extra-info rows follow the passenger rows, so their index is shifted by the row
            // count: with 3 pax types, position 4 reads extraInfos[1].
            val info = extraInfos?.get(position - paxTypeObjects.size)
            // The old listener is removed before isChecked is set, so binding a reused view does
            // not report the previous row's info as changed.
            checkHolder.checkboxSwitch.setOnCheckedChangeListener(null)
            checkHolder.checkboxSwitch.isChecked = info?.isSelected ?: false
            MerciUtilities.setStyledText(
                labelProvider.getFontStyle("list4PrimaryItemsText"),
                MerciUtilities.resolveLocalizedStringSecondary(info?.stringName, context),
                null,
                checkHolder.checkboxText
            )
            // The listener is added again only after the stored state is shown, so only real user
            // toggles reach the callback.
            checkHolder.checkboxSwitch.setOnCheckedChangeListener(PaxInfoCheckListener(info, this, position))
            // The info icon is hidden when there is no message and shown otherwise, so a reused
            // view does not keep it hidden.
            if (TextUtils.isEmpty(info?.moreInfoMsgString)) {
                checkHolder.moreInfoImage.hideView()
            } else {
                checkHolder.moreInfoImage.showView()
            }
            checkHolder.moreInfoImage.setOnClickListener(PaxInfoClickListener(info, this, position))
            return
        }
        val paxHolder = holder as PaxTypeViewHolder
        val current = paxTypeObjects[position]

        MerciUtilities.setStyledText(
            labelProvider.getFontStyle("list4CountText"),
            current.paxTypeCount, null, paxHolder.paxTypeCount
        )
        // Both branches set alpha because holders are reused; a row that was once disabled would
        // otherwise stay faded.
        if (current.isDisabled) {
            paxHolder.paxTypeLayout.alpha = 0.4f
        } else {
            paxHolder.paxTypeLayout.alpha = 1f
        }
        // Picks the icon by type code; any code other than CHD or INF gets the adult image.
        when (current.paxType) {
            "ADT" -> paxHolder.paxTypeImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_pax_adult
                )
            )
            "CHD" -> paxHolder.paxTypeImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_pax_children
                )
            )
            "INF" -> paxHolder.paxTypeImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_pax_infant
                )
            )
            else -> paxHolder.paxTypeImage.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_pax_adult
                )
            )
        }
        MerciUtilities.setStyledText(
            labelProvider.getFontStyle("list4PrimaryItemsText"),
            MerciUtilities.getPaxTypeLabel(current.paxType), null, paxHolder
                .paxTypeTitle
        )
        MerciUtilities.setStyledText(
            labelProvider.getFontStyle("list4SecondaryItemsText"),
            getAgeLabel(current.paxType),
            null, paxHolder.paxTypeDesc
        )

        // Odd positions get the alternate row color, which gives a striped list.
        if (position % 2 != 0)
            paxHolder.itemView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.list4ItemsAlternateRowBackground
                )
            )
    }

    /**
     * Maps each known type code to its translated age text; an unknown code gives an empty
     * description.
     */
    private fun getAgeLabel(paxType: String): String {
        return when (paxType) {
            "ADT" -> AppUtils.translate("tx_mc_text_addPax_adtAge")
            "CHD" -> AppUtils.translate("tx_mc_text_addPax_chdAge")
            "INF" -> AppUtils.translate("tx_mc_text_addPax_infAge")
            "STU" -> AppUtils.translate("tx_mc_text_addPax_stuAge")
            "OFW" -> AppUtils.translate("tx_mc_text_addPax_ofwAge")
            "YTH" -> AppUtils.translate("tx_mc_text_addPax_ythAge")
            "YCD" -> AppUtils.translate("tx_mc_text_addPax_ycdAge")
            "B15" -> AppUtils.translate("tx_mc_text_addPax_ythAdtAge")
            else -> ""
        }
    }

    /**
     * Any position past the last passenger type is an extra-info row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= paxTypeObjects.size) ITEM_TYPE_CHECKBOX else ITEM_TYPE_PAX
    }

    /**
     * A null extra-info list adds no rows.
     */
    override fun getItemCount(): Int =
        paxTypeObjects.size + (extraInfos?.size ?: 0)

    /**
     * True when some row of a different type (case is ignored), other than infants and allowed as
     * primary, has a count above zero. The minus button uses this to decide whether the current
     * primary row may fall below its minimum.
     */
    private fun hasOtherPrimaryPax(paxType: String) =
        paxTypeObjects.any {
            !paxType.equals(
                it.paxType,
                true
            ) && it.paxType != "INF" && MerciUtilities.isTrueString(it.allowedForPrimary) &&
                    MerciUtilities.parseIntOrZero(it.paxTypeCount) > 0
        }

    companion object {
        private const val ITEM_TYPE_PAX = 0
        private const val ITEM_TYPE_CHECKBOX = 1
    }

    /**
     * Binds one passenger type row and handles its row, plus and minus taps. Every handler reads
     * the row from the list again at adapterPosition rather than keeping it from bind time.
     */
    inner class PaxTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var paxTypeTitle: TextView
        lateinit var paxTypeDesc: TextView
        private lateinit var plusButton: ImageView
        private lateinit var minusButton: ImageView
        lateinit var paxTypeCount: TextView
        lateinit var paxTypeImage: ImageView
        lateinit var paxTypeLayout: RelativeLayout

        init {
            itemView.isClickable = true
            // Each lookup uses !!, so a layout without one of these ids fails as soon as the
            // holder is created.
            paxTypeTitle = itemView.findViewById<TextView>(R.id.pax_type_title)!!
            paxTypeDesc = itemView.findViewById<TextView>(R.id.pax_type_desc)!!
            plusButton = itemView.findViewById<ImageView>(R.id.pax_type_plus_button)!!
            minusButton = itemView.findViewById<ImageView>(R.id.pax_type_minus_button)!!
            paxTypeCount = itemView.findViewById<TextView>(R.id.pax_type_count)!!
            paxTypeImage = itemView.findViewById<ImageView>(R.id.pax_type_icon)!!
            paxTypeLayout = itemView.findViewById<RelativeLayout>(R.id.pax_type_layout)!!

            // Tapping the row of a disabled pax type reports it to the callback
            paxTypeLayout.setOnClickListener {
                // adapterPosition is NO_POSITION when the holder has been removed or the data is
                // waiting to be laid out, so the tap is ignored then.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val paxModel = paxTypeObjects[adapterPosition]
                if (paxModel.isDisabled) {
                    paxTypeCallback?.onPaxTypeSelected(paxModel)
                }
            }

            plusButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val paxModel = paxTypeObjects[adapterPosition]

                if (!paxModel.isDisabled) {
                    val maxCount = maxTotalPax
                    var paxTypeCount = MerciUtilities.parseIntOrZero(paxModel.paxTypeCount)
                    var isPrimaryRow = false
                    // The running total is rebuilt from PaxTypeFragment.sharedPaxTypes, not from this
                    // adapter's copy, and infants are left out of it; only non-infant rows are
                    // capped by that total.
                    paxTotal = 0
                    if (PaxTypeFragment.sharedPaxTypes != null) {
                        PaxTypeFragment.sharedPaxTypes.filter { it.paxType != "INF" }
                            .forEach { paxTotal += MerciUtilities.parseIntOrZero(it.paxTypeCount) }
                    }
                    // Example for non-infants with maxTotalPax 9: shared counts ADT 5 and CHD 3
                    // give paxTotal 8, so a tap raises the count; at ADT 5 and CHD 4 the total is
                    // 9 and the error shows. Infants are checked only against their own count.
                    if (paxTotal < maxTotalPax && paxTypeCount < maxTotalPax && paxModel.paxType != "INF") {
                        paxTypeCount++
                        isPrimaryRow = true
                    } else if (paxTypeCount < maxCount && paxModel.paxType == "INF") {
                        paxTypeCount++
                        isPrimaryRow = true
                    } else {
                        val errorMsg = ArrayList<String>()
                        errorMsg.add(context.getString(R.string.tx_merci_text_booking_max_allow_pax) + " "+maxCount )
                        SnackbarHelper.showErrorSnackbar(it, errorMsg)
                    }
                    // The count is written back and the listener is notified even when the limit
                    // blocked the tap, so the listener also hears about unchanged counts.
                    paxModel.paxTypeCount = paxTypeCount.toString()
                    // Inside apply, this@PaxTypeViewHolder is needed because the local Int
                    // paxTypeCount hides the holder's TextView of the same name.
                    paxTypeCount.apply {
                        this@PaxTypeViewHolder.paxTypeCount.text = paxModel.paxTypeCount
                    }
                    paxChangeListener?.onPaxTypesChanged(paxTypeObjects)
                    // Reported only on the tap that takes a row from zero to one.
                    if (isPrimaryRow && paxTypeCount == 1) paxTypeCallback?.onPaxTypesSelected(
                        paxModel,
                        paxTypeObjects,
                        true
                    )
                } else paxTypeCallback?.onPaxTypeSelected(paxModel)
            }
            minusButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val paxTypeObject = paxTypeObjects[adapterPosition]

                if (!paxTypeObject.isDisabled) {
                    var paxTypeCount = MerciUtilities.parseIntOrZero(paxTypeObject.paxTypeCount)
                    var isPrimaryRow = false

                    // For primary types, at most one of the two checks below can decrement. Once
                    // another primary row has passengers, the second check fails.
                    if (selectedPaxTypes.contains(paxTypeObject.paxType)) {
                        // When another primary row has passengers, this row may drop all the way
                        // to zero. Example: ADT 1 with CHD 1 allowed as primary gives ADT 0.
                        if (hasOtherPrimaryPax(paxTypeObject.paxType) && paxTypeCount > 0) {
                            paxTypeCount--
                            isPrimaryRow = true
                        }
                        // With no other primary passengers, the row keeps at least this many.
                        // Example: with maxAdults 1, ADT 2 goes to 1 and then stays at 1.
                        val minimum = when (paxTypeObject.paxType) {
                            "ADT" -> maxAdults
                            else -> maxNonAdults
                        }
                        if (paxTypeCount > minimum && !hasOtherPrimaryPax(paxTypeObject.paxType)) {
                            paxTypeCount--
                            isPrimaryRow = true
                        }
                    } else if (paxTypeCount > 0) {
                        paxTypeCount--
                        isPrimaryRow = true
                    }
                    paxTypeObject.paxTypeCount = paxTypeCount.toString()
                    paxTypeCount.apply {
                        this@PaxTypeViewHolder.paxTypeCount.text = paxTypeObject.paxTypeCount
                    }
                    paxChangeListener?.onPaxTypesChanged(paxTypeObjects)
                    // Reported only on the tap that takes a row down to zero.
                    if (isPrimaryRow && paxTypeCount == 0) paxTypeCallback?.onPaxTypesSelected(
                        paxTypeObject,
                        paxTypeObjects,
                        false
                    )
                } else paxTypeCallback?.onPaxTypeSelected(paxTypeObject)
            }

        }
    }

    /**
     * Holds the views of one extra-info row; its listeners are set in onBindViewHolder, because
     * they depend on the bound info.
     */
    inner class PaxCheckboxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var checkboxText: TextView
        lateinit var checkboxSwitch: SwitchCompat
        lateinit var moreInfoImage: ImageView

        init {
            itemView.isClickable = true
            checkboxText = itemView.findViewById<TextView>(R.id.checkboxText)!!
            checkboxSwitch = itemView.findViewById<SwitchCompat>(R.id.checkboxSwitch)!!
            moreInfoImage = itemView.findViewById<ImageView>(R.id.moreInfoImage)!!
        }
    }

    /**
     * Stores the switch state in the bound info, so a later bind shows it, and then passes the
     * info and state to the extra-info callback.
     */
    class PaxInfoCheckListener(
        private val info: PaxExtraInfo?,
        private val adapter: PaxTypeAdapter,
        private val position: Int
    ) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            info?.isSelected = isChecked
            adapter.extraInfoCallback?.onPaxExtraInfoUpdated(info, isChecked)
        }
    }

    /**
     * Passes the bound info to the extra-info callback when the info icon is tapped.
     */
    class PaxInfoClickListener(
        private val info: PaxExtraInfo?,
        private val adapter: PaxTypeAdapter,
        private val position: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.extraInfoCallback?.onPaxExtraInfo(info)
        }
    }

    /**
     * Receives the adapter's own list after every plus or minus tap on an enabled row.
     */
    interface PaxChangeListener {
        fun onPaxTypesChanged(paxTypes: ArrayList<PaxTypeObject>)
    }

    /**
     * Passes the adapter's list to the cabin restriction helper and then redraws every row, so
     * alpha and disabled taps follow whatever isDisabled flags the rows now hold.
     */
    fun applyCabinRestrictions(
        cabinClassObject: CabinClassObject,
        paxTypeRestrictionMap: HashMap<String, ArrayList<String>>
    ) {
        MerciUtilities.disableRestrictedPaxForCabin(
            paxTypeObjects,
            cabinClassObject,
            paxTypeRestrictionMap
        )
        notifyDataSetChanged()
    }

}
