/*
 * Copies the title text currently shown in a note row to the clipboard through the adapter's
 * shared helper. It then shows the adapter's interstitial ad if the ad has finished loading.
 */
package app.notes;

import android.view.View;

public class CopyTitleListener implements View.OnClickListener
{
    public final NoteAdapter adapter;
    public final NoteAdapter.NoteViewHolder viewHolder;

    public CopyTitleListener(NoteAdapter adapter, NoteAdapter.NoteViewHolder viewHolder)
    {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view)
    {
        NoteAdapter.copyToClipboard(adapter, viewHolder.titleView.getText().toString());

        if (adapter.interstitialAd.isLoaded()) { adapter.interstitialAd.show(); }
    }
}
