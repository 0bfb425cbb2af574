/*
 * Runnable that rebuilds the history list from a server response. Each entry's raw data is parsed
 * as a barcode and given symbol type 4 when the source type is "JAN", 1 otherwise. It is then
 * turned into an icon carrying the entry's time, title and raw data, and added to the fragment's
 * list. When the response has history, a refresh is scheduled 2000 ms later; reloadHistory runs
 * either way.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.model.json.History;
import jp.dranelio.jp_barcodereader.model.json.response.UpgradeResponse;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;

final class HistoryLoadTask implements Runnable {

    final HistoryFragment fragment;
    private final UpgradeResponse response;

    HistoryLoadTask(HistoryFragment fragment, UpgradeResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        History[] historyItems = response.getHistory();
        // A null history array leaves the current adapter and list untouched, and no refresh is
        // scheduled.
        if (historyItems != null) {
            fragment.adapter.clear();
            fragment.historyIcons.clear();
            int count = 0;
            for (History historyItem : historyItems) {
                Source source = historyItem.source;
                // Any exception while parsing or building, for example from a null source, skips
                // only that entry and the loop goes on.
                try {
                    ParseResult parseResult = DranelioParser.parseBarcode(source.getRawData().getBytes());
                    if (source.getType().equals("JAN")) {
                        parseResult.setSymbolType(4);
                    } else {
                        parseResult.setSymbolType(1);
                    }
                    // Entries whose parse yields no items are not added.
                    if (parseResult.getItems().length != 0) {
                        BaseIconV4 icon = BarcodeIconUtils.buildIcon(parseResult);
                        icon.setOpTime(historyItem.opTime);
                        icon.setTitle(historyItem.title);
                        icon.getSource().rawData = source.rawData;
                        // Only the first kept icon gets this fixed dranelioId, because count never
                        // goes past 1.
                        if (count == 0) {
                            count++;
                            icon.dranelioId = "983217a9613c8ded";
                        }
                        fragment.historyIcons.add(icon);
                    }
                } catch (Exception e) {
                }
            }
            fragment.handler.postDelayed(fragment.refreshRunnable, 2000L);
        }
        fragment.reloadHistory();
    }
}
