package app.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevan.lycaepin.R;

import java.util.List;

/**
 * Adapter for the language spinner; the list passed in is used directly, not copied.
 */
public class LanguageAdapter extends BaseAdapter {
    List<Language> languages;
    Context context;

    public LanguageAdapter(Context context, int textViewResourceId, List<Language> array) {
        this.languages = array;
        this.context = context;
    }

    @Override
    public Language getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell languages apart.
        return 0;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    /**
     * This will give the views of the items in the drop down language spinner.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        //Creating the inflator object
        LayoutInflater inflator = LayoutInflater.from(context);

        //Creating views with the help of inflator object.
        View item = inflator.inflate(R.layout.custom_language_row, parent, false);
        // Drop-down rows show the name as plain text.
        TextView name = (TextView)item.findViewById(R.id.language_name);

        name.setText(getItem(position).getLangName());

        return item;
    }

    /**
     * This will give the selected item in the language spinner.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Creating the inflator object
        LayoutInflater inflator = LayoutInflater.from(context);

        //Creating views with the help of inflator object.
        View selectItem = inflator.inflate(R.layout.custom_language_display, parent, false);
        TextView name = (TextView)selectItem.findViewById(R.id.language_display_tv);

        // The selected item shows the name underlined through HTML markup.
        name.setText(Html.fromHtml("<u>" + getItem(position).getLangName() + "</u>"));

        return selectItem;
    }

}
