/*
 * Shows a prize pool's stretch goals as list rows, each with a progress bar, a percentage, the
 * amount remaining and a reward text. The constructor and updateCurrentPrize set prize and then
 * recompute count through calculateItemToDisplay. getCount reports count, and getView maps each
 * position back to a goal index in reverse, so the first row is the highest goal listed. goals and
 * rewards are read by the same index. updateCurrentPrize does not notify the list itself.
 */
package com.pridelio.dota2matchticker.listwidget.customs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.FDStringUtil;

public class CompendiumArrayAdapter extends ArrayAdapter {

    /**
     * Only this name selects the purple progress drawable in getView.
     */
    public static final String COMPENDIUM_NAME_TI4 = "ti4";

    Context mContext;
    String mCompendium;
    int prize;
    String[] rewards;
    int[] goals;
    /**
     * Number of rows to show; it is also the upper bound of the goal index used in getView.
     */
    int count = 0;

    public CompendiumArrayAdapter(Context context, int resource, int currentPrize,
                                  String[] compendium_rewards, int[] compendium_goals, String compendium) {
        super(context, resource);
        mCompendium = compendium;
        mContext = context;
        prize = currentPrize;
        rewards = compendium_rewards;
        goals = compendium_goals;
        count = calculateItemToDisplay(prize, goals);
    }

    public void updateCurrentPrize(String newPrize) {
        try {
            // Text that is not an int resets prize and count to 0, so getCount then reports no
            // rows.
            prize = Integer.parseInt(newPrize);
            count = calculateItemToDisplay(prize, goals);
        } catch (NumberFormatException e) {
            prize = 0;
            count = 0;
        }
    }

    /**
     * Counts the goals below the prize, then adds up to two unreached goals, never going past
     * goals.length. For goals {100, 200, 300, 400} and prize 150, goal 100 counts and goal 200
     * stops the loop with 1 + 2 = 3. With prize 350 the count reaches 3 with only one goal left,
     * giving 4. Empty goals give 0.
     */
    private int calculateItemToDisplay(int currentPrize, int[] goals) {
        int itemCount = 0;
        for (int goal : goals) {
            // The comparison is strict, so a goal equal to the prize counts as unreached here,
            // though getView shows it as unlocked.
            if (goal < currentPrize)
                itemCount++;
            else {
                if (itemCount <= goals.length - 2)
                    itemCount = itemCount + 2;
                else if (itemCount <= goals.length - 1)
                    itemCount = itemCount + 1;
                else
                    itemCount = goals.length;
                break;
            }
        }
        return itemCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_layout_stretch_goal,
                    parent, false);

            holder = new ViewHolder();
            holder.stretchGoalProgress = (ProgressBar) convertView.findViewById(R.id.stretch_goal_progress);
            holder.stretchGoalRemain = (TextView) convertView.findViewById(R.id.stretch_goal_remain);
            holder.stretchGoalReward = (TextView) convertView.findViewById(R.id.stretch_goal_reward);
            holder.stretchGoalPercentage = (TextView) convertView.findViewById(R.id.stretch_goal_percentage);


            // The holder is kept on the view so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Drawable drawable = null;

        // For any other compendium name the drawable stays null, and that null is passed to the
        // bar.
        if (mCompendium.equals(COMPENDIUM_NAME_TI4))
            drawable = mContext.getResources().getDrawable(R.drawable.prize_pool_progress_purple);


        holder.stretchGoalProgress.setProgressDrawable(drawable);


        // Reverses the order: with count 3, position 0 shows goal index 2 and position 2 shows
        // index 0.
        int i = count - position - 1;


        // Progress runs from the previous goal, or from 0 for index 0. With the example above,
        // index 2 gives (150-200)*100/100 = -50, shown as "0%", and index 1 gives 50%. The
        // difference times 100 must fit in an int.
        if (prize < goals[i]) {
            int previous = (i == 0) ? 0 : goals[i - 1];
            int progressPercentage = (prize - previous) * 100 / (goals[i] - previous);

            if (progressPercentage <= 0) {
                holder.stretchGoalPercentage.setText("0%");
            } else {
                holder.stretchGoalPercentage.setText(progressPercentage + "%");
            }
            holder.stretchGoalProgress.setProgress(progressPercentage);
            String remain = Integer.toString(goals[i] - prize);
            holder.stretchGoalRemain.setText(FDStringUtil.currencyFormatter(remain) + " remain");
        } else {
            holder.stretchGoalProgress.setProgress(100);
            holder.stretchGoalRemain.setText("Unlocked");
            holder.stretchGoalPercentage.setText("100%");
        }
        holder.stretchGoalReward.setText(rewards[i]);


        return convertView;
    }

    class ViewHolder {
        ProgressBar stretchGoalProgress;
        TextView stretchGoalRemain;
        TextView stretchGoalPercentage;
        TextView stretchGoalReward;
    }
}
