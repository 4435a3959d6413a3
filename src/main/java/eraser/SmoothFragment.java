/*
 * Lets the user pick one of six smoothing levels for the working bitmap and previews the result in
 * a SmoothView, with a separate background toggle. onActivityCreated rebuilds EraseActivity's
 * overlay bitmap from the source's alpha each time the fragment is created, adds the view and
 * wires every button to one click handler. A level click goes through applySmoothing and
 * runSmoothing, which reset the overlay on the UI thread and start a SmoothTask that smooths it in
 * place off the UI thread and redraws the view when done. smoothTask holds the latest task so
 * level clicks can be refused while it runs.
 */
package eraser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elvalia.background_eraser.EraseActivity;
import com.elvalia.background_eraser.Mask;
import com.elvalia.background_eraser.R;
import com.elvalia.background_eraser.SmoothView;

import java.lang.ref.WeakReference;

public class SmoothFragment extends Fragment {
	
	public SmoothView smoothView;
	
	private SmoothTask smoothTask;
	
	public Bitmap sourceBitmap;
	
	public Context context;
	
	/**
	 * Indexed by level: button n is smooth_n and leads to applySmoothing(n).
	 */
	public final Button[] smoothButtons = new Button[6];
	
	public void selectButton(int id){
		// Clear Highlights
		for (Button but : smoothButtons) {
			but.setTextColor(Color.WHITE);
		}
		
		// Set Button Active
		smoothButtons[id].setTextColor(context.getResources().getColor(R.color.base_yellow));
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        context = getContext();
        
        sourceBitmap = ((EraseActivity)getActivity()).workingBitmap;
		// Unlike SaveFragment, this always replaces the overlay, so each creation starts from the
		// current working bitmap's alpha.
		Bitmap bm = sourceBitmap.extractAlpha();
		((EraseActivity)getActivity()).overlayBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
		((EraseActivity)getActivity()).overlayBitmap.setHasAlpha(true);
		
		RelativeLayout ll = (RelativeLayout)getView().findViewById(R.id.layout_smooth);
		smoothView = new SmoothView(context, sourceBitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
          params.addRule(RelativeLayout.ABOVE, R.id.smooth_footer);
		ll.addView(smoothView, params);
		
		// The toggle is looked up lazily and reused, and onButtonClick repeats the lookup in case
		// it is still null.
		if(bgToggle == null)
			bgToggle = (ImageButton) getView().findViewById(R.id.erase_bg_mode_smooth);
		
		bgToggle.setOnClickListener(clickListener);
		
		// Assign Buttons
		smoothButtons[0] = (Button) getView().findViewById(R.id.smooth_0);
		smoothButtons[1] = (Button) getView().findViewById(R.id.smooth_1);
		smoothButtons[2] = (Button) getView().findViewById(R.id.smooth_2);
		smoothButtons[3] = (Button) getView().findViewById(R.id.smooth_3);
		smoothButtons[4] = (Button) getView().findViewById(R.id.smooth_4);
		smoothButtons[5] = (Button) getView().findViewById(R.id.smooth_5);
		
		for (Button but : smoothButtons) {
			but.setOnClickListener(clickListener);
		}
		
		getView().findViewById(R.id.smooth_footer).bringToFront();
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_smooth, container, false);
	}
    
    public void onButtonClick(View view){
    	int viewId = view.getId();
    	// A level picked while the previous smoothing still runs is ignored, highlight included.
    	if (viewId != R.id.erase_bg_mode_smooth && smoothTask != null && smoothTask.getStatus() != AsyncTask.Status.FINISHED) return;
    	if (viewId == R.id.smooth_0) {
    		selectButton(0);
    		applySmoothing(0);
    	} else if (viewId == R.id.smooth_1) {
    		selectButton(1);
    		applySmoothing(1);
    	} else if (viewId == R.id.smooth_2) {
    		selectButton(2);
    		applySmoothing(2);
    	} else if (viewId == R.id.smooth_3) {
    		selectButton(3);
    		applySmoothing(3);
    	} else if (viewId == R.id.smooth_4) {
    		selectButton(4);
    		applySmoothing(4);
    	} else if (viewId == R.id.smooth_5) {
    		selectButton(5);
    		applySmoothing(5);
    	} else if (viewId == R.id.erase_bg_mode_smooth) {
			// darkBackground is flipped first, so the icon chosen next reflects the new state: bg4
			// when dark, bg_dark otherwise.
			smoothView.setBackgroundDark(!smoothView.darkBackground);
			int id = smoothView.darkBackground ? R.drawable.bg4 : R.drawable.bg_dark;
			if(bgToggle == null)
				bgToggle = (ImageButton) getView().findViewById(R.id.erase_bg_mode_smooth);
			bgToggle.setImageResource(id);
    	}
    }
    
	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onButtonClick(view);
		}
	};
	
	public ImageButton bgToggle;
	    
    /**
     * Static, and holds the activity and view only through weak references, so a pending task does
     * not keep them alive; each callback checks the activity before using it.
     */
    public static class SmoothTask extends AsyncTask<Integer, Void, String> {
		public final ProgressDialog dialog;
		
	    public final WeakReference<EraseActivity> activityReference;
	    
	    public WeakReference<View> viewReference;

	    public SmoothTask(EraseActivity context) {
	        activityReference = new WeakReference<EraseActivity>(context);
	        dialog = new ProgressDialog(context);
	        dialog.setMessage("Smoothing");
	    }
	    
	    /** Shows the progress dialog while smoothing runs. */
		@Override
		public void onPreExecute() {
		      EraseActivity _activity = activityReference.get();
		      if (_activity == null || _activity.isFinishing()) return;
		      if (!this.dialog.isShowing()) {
		          this.dialog.show();
		      }
		}
		
		@Override
		public String doInBackground(final Integer... args) {
			 EraseActivity _activity = activityReference.get();
		      if (_activity == null || _activity.isFinishing()) {
		         return null;
		      }
		      
		    // Source and destination are the same overlayBitmap, so smoothing works in place on
		    // the copy that runSmoothing prepared; args[0] is the radius from applySmoothing.
		    Mask.processSmooth(_activity.overlayBitmap, _activity.overlayBitmap, args[0]);
		    
			return "Executed";
		}
		
		@Override
		public void onPostExecute(final String success) {
			EraseActivity _activity = activityReference.get();
		    // The dialog is dismissed before the finishing check, so it still closes while the
		    // activity is finishing, but it is left alone once the activity is destroyed and its
		    // window is gone.
		    if (_activity != null && !_activity.isDestroyed() && this.dialog.isShowing()) this.dialog.dismiss();
		    if (_activity == null || _activity.isFinishing()) return;
		    View view = viewReference == null ? null : viewReference.get();
		    if (view != null) view.invalidate();
		}

		@Override
		public void onProgressUpdate(Void... values) {
			
		}
    }
    
    public void applySmoothing(int p){
    	// Level maps to radius with truncation: 1 gives 1, 3 gives 4, 5 gives 7, and level 0 gives
    	// 0.
    	int radius = (int)((float)p * 1.5f);
    	runSmoothing(radius);
    	// Shows the reset overlay at once; the task redraws the view when smoothing completes.
    	smoothView.invalidate();
    }
    
    /**
     * The overlay is cleared and redrawn from the unsmoothed source on each call, so levels do not
     * stack: picking 2 after 4 smooths the original, not the copy that was already smoothed; p
     * here is the radius.
     */
    public void runSmoothing(int p){
    	((EraseActivity)getActivity()).overlayBitmap.eraseColor(Color.TRANSPARENT);
    	Canvas c = new Canvas(((EraseActivity)getActivity()).overlayBitmap);
    	c.drawBitmap(sourceBitmap, 0, 0, null);
    	smoothTask = new SmoothTask((EraseActivity)getActivity());
    	// The view is handed over before execute so onPostExecute can invalidate it once the
    	// smoothed overlay is ready.
    	smoothTask.viewReference = new WeakReference<View>(smoothView);
    	smoothTask.execute(p);
    }
}
