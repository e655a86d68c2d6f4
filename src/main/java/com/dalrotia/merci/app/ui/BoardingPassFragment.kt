/*
 * Shows a boarding pass. newInstance stores the Base64 image data and passenger name in the
 * fragment's arguments, and onCreateView reads them back after binding the views. It decodes the
 * data into a bitmap for the image view and sets the name text.
 */
package com.dalrotia.merci.app.ui

import android.app.Fragment
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalrotia.merci.app.R
import java.io.ByteArrayInputStream
import kotlin.text.Charsets

class BoardingPassFragment : Fragment() {

    private lateinit var bpImage: ImageView
    private lateinit var bpPaxName: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_boarding_pass, container, false)
        bindViews(view)

        val args = arguments
        if (args != null) {
            // Both strings must be non-empty; if either is null or empty, neither the image nor
            // the name is set.
            if (!TextUtils.isEmpty(args.getString(BP_DATA)) && !TextUtils.isEmpty(args.getString(BP_PAX_NAME))) {
                val data = args.getString(BP_DATA)!!
                generateQRCode(data)
                bpPaxName.text = args.getString(BP_PAX_NAME)
            }
        }
        return view
    }

    private fun bindViews(view: View) {
        // The !! throws if the inflated layout lacks either id.
        bpImage = view.findViewById<ImageView>(R.id.bpImage)!!
        bpPaxName = view.findViewById<TextView>(R.id.bpPaxName)!!
    }

    // The boarding pass code arrives as a Base64-encoded image.
    private fun generateQRCode(data: String) {
        // Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException.
        val imageBytes = Base64.decode(data.toByteArray(Charsets.UTF_8), 0)
        // This returns null if the bytes are not a decodable image, leaving the image view blank.
        val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(imageBytes))
        bpImage.setImageBitmap(bitmap)
    }

    companion object {
        private const val BP_DATA = "BP_DATA"
        private const val BP_PAX_NAME = "BP_PAX_NAME"

        /**
         * Null arguments are stored as given, so onCreateView leaves the views unfilled.
         */
        fun newInstance(bpData: String?, bpPaxName: String?): BoardingPassFragment {
            val args = Bundle()
            args.putString(BP_DATA, bpData)
            args.putString(BP_PAX_NAME, bpPaxName)
            val fragment = BoardingPassFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
