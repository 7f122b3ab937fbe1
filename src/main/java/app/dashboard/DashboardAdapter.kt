/*
 * Shows scheme profiles as rows, optionally with a dismissible alert bubble that counts
 * unconfirmed profiles. The bubble sits just before the first unconfirmed profile. setProfiles is
 * the entry point: it stores the list and resets per-row selection in update mode. On a first load
 * outside update mode it also inserts a bubble placeholder with id -1, then redraws everything.
 * getItemViewType tells the bubble from normal rows by that id. onBindViewHolder fills each row
 * with either a checkbox for update mode or a status icon and click-through. Dismissing the bubble
 * clears the view model's first-load flag, so later calls skip the insertion.
 */
package app.dashboard

import android.animation.Animator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.soldetor.data.model.Profile
import com.soldetor.data.model.Scheme
import com.soldetor.data.model.SchemeProfile
import com.soldetor.ui.widget.ProfileView
import com.soldetor.viewmodel.DashboardViewModel
import com.mypensionid.android.R
import kotlin.math.abs

class DashboardAdapter(
    scheme: List<SchemeProfile>?,
    @JvmField var viewModel: DashboardViewModel,
    @JvmField val listener: ItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(pos: Int)
    }

    val pensionViewType = 1
    val bubbleViewType = 2

    /**
     * May also hold the bubble placeholder, so positions here can differ from the list the caller
     * passed.
     */
    var profiles: List<SchemeProfile>? = scheme
    var updateMode = false
    /**
     * One flag per row, all false, created by setProfiles only in update mode and read by adapter
     * position when binding the checkbox.
     */
    @JvmField var selectedStates: ArrayList<Boolean>? = null

    inner class PensionViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val icon = view.findViewById<ProfileView>(R.id.icon)
        val status = view.findViewById<ImageView>(R.id.status)
        @JvmField val adapter = this@DashboardAdapter
        @JvmField val updateCheckBox = view.findViewById<MaterialCheckBox>(R.id.updateSchemeCheckBox)
    }

    inner class BubbleAlertViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val close = view.findViewById<ImageView>(R.id.close)
        val subtitle = view.findViewById<TextView>(R.id.count)

        init {
            close.setOnClickListener {
                // Slides the bubble right by its own width while fading it over 100 ms. At the end
                // the row is collapsed to zero height and margin and hidden, because the
                // placeholder itself stays in the list.
                view.animate().setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) { }

                    override fun onAnimationEnd(animation: Animator?) {
                        view.layoutParams.height = 0
                        (view.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
                        view.visibility = View.GONE
                        // Stops setProfiles from inserting the bubble again.
                        viewModel.isFirstLoad = false
                    }

                    override fun onAnimationCancel(animation: Animator?) { }

                    override fun onAnimationStart(animation: Animator?) { }
                })
                .translationX(view.width.toFloat())
                .alpha(0.0f)
                .setDuration(100)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == pensionViewType) {
            PensionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.li_dashboard_pension, parent, false)
            )
        }else{
            BubbleAlertViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.li_dashboard_bubble_alert, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val scheme = profiles?.get(position)
        // Only the placeholder built in setProfiles uses id -1.
        return if(scheme != null && scheme.id == -1){
            bubbleViewType
        }else{
            pensionViewType
        }
    }

    override fun getItemCount(): Int {
        return profiles?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // With no list nothing is bound; getItemCount is then 0 as well.
        profiles ?: return

        when(holder.itemViewType){
            pensionViewType -> {
                val pensionHolder = holder as PensionViewHolder
                val scheme = profiles!![pos]
                pensionHolder.title.text = scheme.scheme.name

                val icon = pensionHolder.icon
                scheme.scheme.name?.let {
                    if(it.isNotEmpty()){
                        // An empty or null name skips this block, leaving a recycled view's
                        // previous initial and colour in place.
                        icon.initials.text = it.first().toString()

                        // hashCode % 19 lies in -18..18, so abs gives 0..18 and maps each name to
                        // the same one of 19 colours every time; for "A" the hash is 65, 65 % 19 =
                        // 8, giving state9.
                        val color = when(abs(it.hashCode() % 19)){
                            0 -> icon.context.getColor(R.color.state1)
                            1 -> icon.context.getColor(R.color.state2)
                            2 -> icon.context.getColor(R.color.state3)
                            3 -> icon.context.getColor(R.color.state4)
                            4 -> icon.context.getColor(R.color.state5)
                            5 -> icon.context.getColor(R.color.state6)
                            6 -> icon.context.getColor(R.color.state7)
                            7 -> icon.context.getColor(R.color.state8)
                            8 -> icon.context.getColor(R.color.state9)
                            9 -> icon.context.getColor(R.color.state10)
                            10 -> icon.context.getColor(R.color.state11)
                            11 -> icon.context.getColor(R.color.state12)
                            12 -> icon.context.getColor(R.color.state13)
                            13 -> icon.context.getColor(R.color.state14)
                            14 -> icon.context.getColor(R.color.state15)
                            15 -> icon.context.getColor(R.color.state16)
                            16 -> icon.context.getColor(R.color.state17)
                            17 -> icon.context.getColor(R.color.state18)
                            18 -> icon.context.getColor(R.color.state19)
                            else -> icon.context.getColor(R.color.state10)
                        }

                        icon.initials.background.setColorFilter(
                            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                        )
                    }
                }

                // The photo is hidden on every bind, so rows show only initials.
                icon.photo.visibility = View.INVISIBLE
                icon.initials.visibility = View.VISIBLE

                // Update mode swaps the status icon for a checkbox whose state comes from
                // selectedStates, or false when that list is null.
                if(updateMode){
                    pensionHolder.status.visibility = View.GONE

                    pensionHolder.updateCheckBox.let{
                        it.visibility = View.VISIBLE
                        it.isChecked = selectedStates?.let{
                            it[pensionHolder.adapterPosition]
                        } ?: false

                        it.setOnCheckedChangeListener(CheckedChangeListener(pensionHolder))
                    }

                    pensionHolder.view.setOnClickListener(SelectAllClickListener(pensionHolder))

                }else {
                    pensionHolder.view.setOnClickListener(NavigateToProfileClickListener(pensionHolder, scheme))
                    pensionHolder.status.visibility = View.VISIBLE
                    pensionHolder.updateCheckBox.visibility = View.GONE

                    if(scheme.confirmed){
                        pensionHolder.status.setImageResource(R.drawable.ic_updated)
                    }else{
                        pensionHolder.status.setImageResource(R.drawable.ic_alert)
                    }
                }
            }

            else -> {
                val bubbleAlertViewHolder = holder as BubbleAlertViewHolder

                // The placeholder is built confirmed, so it is not counted. With three unconfirmed
                // profiles the text is "3 " plus the plural string; 0 or 1 use the singular.
                val updateAvailable = profiles!!.count { !it.confirmed }

                if(updateAvailable > 1) {
                    bubbleAlertViewHolder.subtitle.text = "${updateAvailable} ${bubbleAlertViewHolder.view.context.getText(R.string.pensions)}"
                }else{
                    bubbleAlertViewHolder.subtitle.text = "${updateAvailable} ${bubbleAlertViewHolder.view.context.getText(R.string.pension)}"
                }
            }
        }
    }

    fun setProfiles(profiles: List<SchemeProfile>?, updateMode : Boolean?){
        this.updateMode = updateMode!!
        this.profiles = profiles
        // Flags are sized to the incoming list. The bubble is only inserted outside update mode,
        // so flag indexes match row positions.
        if(profiles != null && updateMode){
            selectedStates = ArrayList(profiles.map { false })
        }

        if(!updateMode && viewModel.isFirstLoad) {
            profiles?.let { p ->
                // Insert the alert bubble before the first unconfirmed profile
                val index = p.indexOfFirst { !it.confirmed }
                // No unconfirmed profile means no bubble. For [confirmed, unconfirmed,
                // unconfirmed] the index is 1, and the copy gets four items with the bubble
                // second; the caller's list is left unchanged.
                if (index != -1) {
                    val ps = ArrayList(p)
                    val bubbleAlert = SchemeProfile(true, -1, Profile.emptyProfile, Scheme(-1, "", false, false))
                    ps.add(index, bubbleAlert)

                    this.profiles = ps
                }
            }
        }
        // Everything is redrawn because rows, their types and the mode may all have changed.
        notifyDataSetChanged()
    }
}
