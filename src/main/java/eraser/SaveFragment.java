/*
 * Shows the working bitmap in a SaveView with three buttons that choose a transparent, white or
 * black background, and reports the choice through isOpaque and getBackgroundMode.
 * onActivityCreated runs after onCreateView has inflated the layout, so getView is available
 * there. It prepares the shared overlay bitmap on EraseActivity, adds the preview above the footer
 * and wires the buttons. Each click highlights its button and sets the SaveView overlay.
 */
package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elvalia.background_eraser.EraseActivity;
import com.elvalia.background_eraser.R;
import com.elvalia.background_eraser.SaveView;

public class SaveFragment extends Fragment {
	public final Button[] buttons = new Button[3];
	
	public SaveView saveView;
	
	public Context context;
	
	public final void onButtonClick(View view) {
		handleSaveClick(view);
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onButtonClick(view);
		}
	};
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        context = getContext();

        Bitmap bmp = ((EraseActivity)getActivity()).workingBitmap;
        
        // The overlay is built only when EraseActivity has none yet: extractAlpha keeps only the
        // alpha channel, and the copy turns it into a mutable ARGB_8888 bitmap.
        if(((EraseActivity)getActivity()).overlayBitmap == null){
            Bitmap bm = bmp.extractAlpha();
    		((EraseActivity)getActivity()).overlayBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
    		((EraseActivity)getActivity()).overlayBitmap.setHasAlpha(true);
        }
		
		RelativeLayout ll = (RelativeLayout)getView().findViewById(R.id.layout_save_bg);
		saveView = new SaveView(context, bmp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
          params.addRule(RelativeLayout.ABOVE, R.id.save_footer);
		ll.addView(saveView, params);
		
		// Assign Buttons
		buttons[0] = (Button) getView().findViewById(R.id.save_transparent);
		buttons[1] = (Button) getView().findViewById(R.id.save_white);
		buttons[2] = (Button) getView().findViewById(R.id.save_black);
		
		for (Button but : buttons) {
			but.setOnClickListener(clickListener);
		}
		
		// Raised to the top of its parent's drawing order, since the preview was added after the
		// layout was inflated.
		getView().findViewById(R.id.save_footer).bringToFront();
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_save, container, false);
	}
    
    public void handleSaveClick(View view){
    	int viewId = view.getId();
    	// Transparent uses overlay mode 0 with no color, while white and black use mode 1, which
    	// isOpaque treats as opaque.
    	if (viewId == R.id.save_transparent) {
    		selectButton(0);
    		saveView.setOverlay(0, 0);
    	} else if (viewId == R.id.save_white) {
    		selectButton(1);
    		saveView.setOverlay(1, Color.WHITE);
    	} else if (viewId == R.id.save_black) {
    		selectButton(2);
    		saveView.setOverlay(1, Color.BLACK);
    	}
    }
    
	public int getBackgroundMode(){
		// Returns the overlay color, not the mode: after a click this is 0 for transparent, or
		// Color.WHITE or Color.BLACK.
		return saveView.overlayColor;
	}
    
    /**
     * id indexes buttons from 0 to 2; every button is reset to white before the chosen one takes
     * base_yellow, so only one stays highlighted.
     */
    public final void selectButton(int id){
    	// Clear Highlights
		for (Button but : buttons) {
			but.setTextColor(Color.WHITE);
		}
		
		// Set Button Active
		buttons[id].setTextColor(context.getResources().getColor(R.color.base_yellow));
    }
    
	public boolean isOpaque() {
		return saveView.overlayMode == 1;
	}
}
