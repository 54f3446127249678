/*
 * Shows a list of flow packets in a centred, non-cancelable dialog, one row each with used amount,
 * total, expiry time, name and a usage progress bar. A caller hands the packets to setFlowPackets,
 * which copies them into the fragment's own list and refreshes the adapter. onCreateView sizes the
 * window from that list: half the screen width, and tall enough for at most three rows plus a
 * fixed extra. The list therefore needs to be filled before the view is created, or the height
 * will not fit the data. PacketAdapter reads the same list and sizes each row from the fragment's
 * root view width. DividerDecorator draws a thin line under every row except the last.
 */
package com.synedex.assistantnew.ui.service;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.post.bean.FlowPacket;
import com.synedex.assistantnew.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FlowPacketListFragment extends DialogFragment {

    /**
     * Owned by the fragment; setFlowPackets copies element references into it, so later changes to
     * the caller's list are not seen here.
     */
    private ArrayList<FlowPacket> flowPackets = new ArrayList<>();
    private RecyclerView flowPacketRv;
    private PacketAdapter adapter = new PacketAdapter();
    private View closeBtn;
    /**
     * Row width divided by row height; for a 960 px wide dialog each row is 160 px tall.
     */
    private final static int ITEM_WIDTH_HEIGHT_RATIO = 6;
    /**
     * 2 dp converted to pixels once, using the system display metrics, and applied as both the top
     * and the bottom margin of each row.
     */
    private final static int ITEM_MARGIN = (int) TypedValue.applyDimension
            (TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics());

    /**
     * The argument must not be null, since addAll throws on null. The dialog height is computed
     * only in onCreateView, so calling this afterwards updates the rows but not the window size.
     */
    public void setFlowPackets(ArrayList<FlowPacket> flowPackets) {
        this.flowPackets.clear();
        this.flowPackets.addAll(flowPackets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // With no dialog or no window there is nothing to size, so no content view is created.
        if (dialog == null) return null;
        Window window = dialog.getWindow();
        if (window == null) return null;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Requesting a window feature must happen before content is added to the window, which is
        // why it is done here rather than after inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int itemCount = flowPackets.size();
        // Caps the visible rows at three; any further packets scroll inside the RecyclerView.
        if (itemCount >= 3) itemCount = 3;
        int dialogWidth = screenWidth / 2;
        // Example: a 1920 px screen gives a 960 px dialog and 160 px rows; at density 2 the margin
        // is 4 px, so each row takes 168 px. Five packets count as three, giving 504 px plus
        // dimen_30. With no packets the height is only dimen_30.
        int itemHeightWithMargin = (dialogWidth / ITEM_WIDTH_HEIGHT_RATIO + ITEM_MARGIN * 2);
        int dialogHeight = itemHeightWithMargin * itemCount
                + getResources().getDimensionPixelOffset(R.dimen.dimen_30);

        ViewGroup root = (ViewGroup) window.findViewById(android.R.id.content);
        window.setGravity(Gravity.CENTER);
        window.setLayout(dialogWidth, dialogHeight);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content root only supplies layout params; attachToRoot is false because the
        // DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_flow_packet_list, root, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 关闭按钮
        closeBtn = view.findViewById(R.id.close_btn);
        // dismissAllowingStateLoss lets the close button work even after the host state has been
        // saved, where dismiss() would throw.
        closeBtn.setOnClickListener(v -> dismissAllowingStateLoss());

        // 利用RecyclerView完成流量包列表
        flowPacketRv = view.findViewById(R.id.dialog_flow_packet_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        flowPacketRv.setLayoutManager(layoutManager);

        // item间的间隔
        flowPacketRv.addItemDecoration(new DividerDecorator());
        flowPacketRv.setAdapter(adapter);
    }

    private static class DividerDecorator extends RecyclerView.ItemDecoration {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int DIVIDER_HEIGHT = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());

        {
            paint.setColor(Color.GRAY);
        }

        private DividerDecorator() {
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childCount = parent.getChildCount();
            // Compares adapter positions against the adapter's total count, so the last data item
            // gets no line even when it is not the last visible child.
            int itemCount = state.getItemCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(itemView);
                // 最后一项, 不需要再画分割线
                if (position == itemCount - 1) {
                    continue;
                }
                int bottom = itemView.getBottom();
                int over = itemView.getWidth() / 5;
                // The line spans the item's full width and lies inside its bottom edge, covering
                // the last DIVIDER_HEIGHT pixels of the row.
                c.drawRect(itemView.getLeft(), bottom - DIVIDER_HEIGHT, itemView.getRight(), bottom, paint);
            }
        }
    }

    private class PacketAdapter extends RecyclerView.Adapter<PacketHolder> {

        @NonNull
        @Override
        public PacketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_packet, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Makes each row as wide as the fragment's root view; this is valid only while the
            // view exists, which holds because the adapter is attached in onViewCreated. The
            // height then follows the 6:1 ratio used for the dialog height.
            params.width = getView().getWidth();
            params.height = params.width / ITEM_WIDTH_HEIGHT_RATIO;
            // RecyclerView's LayoutParams extend MarginLayoutParams, so inside this list the
            // margins that onCreateView counted in the height are applied.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = ITEM_MARGIN;
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = ITEM_MARGIN;
            }
            view.setLayoutParams(params);
            return new PacketHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PacketHolder holder, int position) {
            FlowPacket packet = flowPackets.get(position);
            float usedFlow = packet.getUsedFlow();
            String usedValue = StringUtil.readableFlowValue(usedFlow);
            holder.usedFlowTv.setText("已用流量 : " + usedValue);
            float totalFlow = packet.getTotalFlow();
            String total = StringUtil.readableFlowValue(totalFlow);
            holder.totalFlowTv.setText(total);
            long expireDate = packet.getExpireDate();
            // Expiry is read as epoch milliseconds and formatted in the device's default time
            // zone; Locale.CHINA affects only locale symbols. A new formatter is created on every
            // bind.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String date = simpleDateFormat.format(new Date(expireDate));
            holder.validityTv.setText("有效期 : " + date);
            String name = packet.getComboName();
            holder.nameTv.setText(name);
            // Both values are truncated to int with the same unit, so the bar keeps their ratio;
            // for example, used 2.5 of total 10.9 becomes progress 2 of max 10.
            holder.flowPacketUsageBar.setMax((int) totalFlow);
            holder.flowPacketUsageBar.setProgress((int) usedFlow);
        }

        @Override
        public int getItemCount() {
            return flowPackets.size();
        }
    }

    private static class PacketHolder extends RecyclerView.ViewHolder {

        private final TextView usedFlowTv;
        private final TextView totalFlowTv;
        private final TextView validityTv;
        private final TextView nameTv;
        private final ProgressBar flowPacketUsageBar;

        public PacketHolder(@NonNull View itemView) {
            super(itemView);
            usedFlowTv = itemView.findViewById(R.id.used_flow_tv);
            totalFlowTv = itemView.findViewById(R.id.total_flow_tv);
            validityTv = itemView.findViewById(R.id.validity_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            flowPacketUsageBar = itemView.findViewById(R.id.flow_packet_usage);
        }
    }
}
