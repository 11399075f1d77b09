/*
 * Edits the answer options of a poll as text fields backed directly by the caller's options list,
 * plus one extra draft row at the end. Typing into the draft row writes the text into a fresh
 * Option and appends it to the list. That turns the row into a real entry with a delete button and
 * adds a new draft row below it. Options leave the list through the delete button, or when their
 * field changes focus while the option's text is empty.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.ui.R;

import java.util.List;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.PollViewHolder> {

    private List<Option> options;
    private Context context;

    public PollAdapter(List<Option> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public PollViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PollViewHolder(viewGroup, context);
    }

    @Override
    public void onBindViewHolder(PollViewHolder holder, int position) {
        // The position one past the list is the draft row: with 2 options, position 2 gets a new
        // Option that is not in the list.
        holder.setOption(position == options.size() ? new Option() : options.get(position));
    }

    @Override
    public void onViewRecycled(PollViewHolder holder) {
        // Clearing the option stops the text watcher from writing into an option this holder no
        // longer shows.
        holder.setOption(null);
    }

    @Override
    public int getItemCount() {
        return options.size() + 1;
    }

    private void add(Option option) {
        if (!options.contains(option)) {
            boolean added = options.add(option);
            if (added) {
                // After the append, the former draft row is the last option, so the new draft row
                // sits at options.size(): going from 2 to 3 options inserts row 3.
                notifyItemInserted(options.size());
            }
        }
    }

    private void remove(Option option) {
        int index = options.indexOf(option);
        if (index >= 0) {
            options.remove(index);
            // Every row after the removed one, including the draft row, shifts up by one.
            notifyItemRemoved(index);
        }
    }

    public class PollViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after the super call, so itemView is already the inflated row
         * here.
         */
        private final ImageButton deleteButton = itemView.findViewById(R.id.beekeeper_poll_delete_button);
        private final EditText pollOptionText = itemView.findViewById(R.id.beekeeper_poll_option_text);
        private Option option;

        public PollViewHolder(ViewGroup viewGroup, Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.poll_editor_item, viewGroup, false));

            pollOptionText.setHorizontallyScrolling(false);
            pollOptionText.setMaxLines(5);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option != null) {
                        remove(option);
                    }
                }
            });

            pollOptionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Fires on both gaining and losing focus; either way, an option whose text is
                    // empty is dropped from the list.
                    if (option != null && TextUtils.isEmpty(option.getText())) {
                        remove(option);
                    }
                }
            });

            pollOptionText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (option != null) {
                        option.setText(s.toString());
                        add(option);
                        updateView();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        public void setOption(Option option) {
            if (option == null) {
                this.option = null;
            } else {
                String text = option.getText() != null ? option.getText() : "";

                if (!TextUtils.equals(pollOptionText.getText(), text)) {
                    // Text is only set when it differs, which avoids firing the text watcher for
                    // unchanged text; this happens before the new option is assigned.
                    pollOptionText.setText(text);
                }

                this.option = option;
                updateView();
            }
        }

        private void updateView() {
            // An option that is absent from the list is the draft: its delete button is hidden but
            // keeps its space, and the field shows the add-option hint.
            boolean isDraft = !options.contains(option);

            deleteButton.setVisibility(isDraft ? View.INVISIBLE : View.VISIBLE);

            pollOptionText.setHint(isDraft ? context.getString(R.string.placeholder_add_poll_option) : "");

        }
    }
}
