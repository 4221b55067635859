/*
 * Shows the app structures (layouts) the user can pick and opens the editor for the one chosen.
 * onCreateView starts a FormBuilder fetch and waits, transparent and with loading shown. onResult
 * parses the reply and calls hideSectionIcons, which binds each structure to its views by building
 * resource names from its id. hideSectionIcons also renders a plain bitmap and a ticked bitmap for
 * each structure on a thread pool. onClick swaps those cached bitmaps when the selection changes.
 * The fill button then passes selectedStructure to the next fragment.
 */
package com.lormeDex;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.StructureObject;
import com.galvotec.FormBuilder;
import com.global.ScrollChangeListener;
import android.graphics.BitmapFactory;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.BitmapUtils;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import ui.objects.ScrollViewExt;

/**
 * Handles clicks for the structure views, fill button and disabled overlays. It also gets
 * FormBuilder results and scroll changes of the main scroll view.
 */
public class StructureSelectFragment extends BaseFormFragment implements View.OnClickListener, FormBuilder.Callback,ScrollChangeListener {

	FormBuilder structureLoader;
	StructureObject selectedStructure;
	/**
	 * Filled in onResult from the fetched JSON array; it stays null until then.
	 */
	private ArrayList<StructureObject> structures;
	/**
	 * Keys are a view id as a string for the plain image, and the id plus "_selected" for the
	 * ticked image.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	private View fillButton;
	private CycleInterpolator pulseInterpolator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView=inflater.inflate(R.layout.admin_preview_structure_fragment, container, false);

		// The view stays invisible until onResult has bound the structures, then fades in over 500
		// ms.
		rootView.setAlpha(0);
		super.onCreateView(inflater, container, savedInstanceState);

		((MyApp)getActivity()).configureHeader(false,true);

		((MyApp)getActivity()).setScreenTitle(getResources().getString(R.string.main_page));
		((MyApp)getActivity()).showLoading();


		applyHeaderHeight();

		// The fetch is asynchronous; its reply or error reaches onResult.
		structureLoader=new FormBuilder(getActivity(), ((MyApp)getActivity()).bizData, this);
		structureLoader.fetchStructures();

		rootView.findViewById(R.id.structure0).setOnClickListener(this);
  		rootView.findViewById(R.id.structure91).setOnClickListener(this);
  		rootView.findViewById(R.id.structure98).setOnClickListener(this);
  		rootView.findViewById(R.id.structure99).setOnClickListener(this);
  		rootView.findViewById(R.id.structure101).setOnClickListener(this);
  		rootView.findViewById(R.id.structure102).setOnClickListener(this);
  		rootView.findViewById(R.id.structure111).setOnClickListener(this);
  		rootView.findViewById(R.id.structure112).setOnClickListener(this);
  		rootView.findViewById(R.id.structure113).setOnClickListener(this);
  		rootView.findViewById(R.id.structure114).setOnClickListener(this);
  		rootView.findViewById(R.id.structure115).setOnClickListener(this);
  		rootView.findViewById(R.id.structure116).setOnClickListener(this);

  		fillButton=rootView.findViewById(R.id.btn_fill_struct);
  		fillButton.setOnClickListener(this);
  		fillButton.setBackgroundColor(ContextCompat.getColor(getActivity(),
  					R.color.adminBlueDark));

		// On release, a fill button without focus gets performClick. Returning false also lets the
		// view's own touch handling run.
		fillButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_UP && !v.hasFocus()){
  					v.performClick();
  				}

				return false;
			}
		});

  		 ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

  		// Two sine cycles. The 200 ms translationX(10) in onClick swings the button out and back,
  		// and ends where it started because sin(4π) is 0.
  		pulseInterpolator=new CycleInterpolator(2);

		return rootView;
	}

	/**
	 * Binds every fetched structure to its views and renders its bitmaps. For id 98 it looks up
	 * views title98, img98 and structure98 and drawables structure_98 and structure_98_selected.
	 * Each of these must exist for every id returned, because getIdentifier returns 0 for a
	 * missing name.
	 */
	private void hideSectionIcons()
	{
		int coreCount=Runtime.getRuntime().availableProcessors();

		// Max heap in KiB, so a 256 MiB heap gives 262144 and a cache size of 16384.
		final int maxMemory=(int)(Runtime.getRuntime().maxMemory()/1024);

		final int cacheSize=maxMemory/16;

		bitmapCache=new LruCache<String, Bitmap>(cacheSize);

		// With 4 cores, the first 4 tasks start threads, up to 12 more wait in the queue and up to
		// 4 extra threads take the overflow. Beyond that, execute throws
		// RejectedExecutionException.
		ThreadPoolExecutor bitmapTasks=new ThreadPoolExecutor(coreCount,
				coreCount+4, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(12));

		int totalStructures = structures != null ? structures.size():0;

		for(int cnt=0;cnt<totalStructures;cnt++)
		{
			final StructureObject structure=structures.get(cnt);

			String titleViewID=String.format("title%s",structure.getId());

			int textViewRID=getResources().getIdentifier(titleViewID, "id", getContext().getPackageName());

			((TextView) rootView.findViewById(textViewRID)).setText(structure.getTitle());

			String imgSelectedID=String.format("structure_%s_selected",structure.getId());

			final int selectedImageRID=getResources().getIdentifier(imgSelectedID, "drawable", getContext().getPackageName());

			String imgNormalID=String.format("structure_%s",structure.getId());

			final int backImageRID=getResources().getIdentifier(imgNormalID, "drawable", getContext().getPackageName());

			String imgViewID=String.format("img%s",structure.getId());

			final int imageRID=getResources().getIdentifier(imgViewID, "id", getContext().getPackageName());

			String outerLayoutID=String.format("structure%s",structure.getId());

			int outerLayoutRID=getResources().getIdentifier(outerLayoutID, "id", getContext().getPackageName());

			// The tag is how onClick learns which structure a tapped view stands for.
			rootView.findViewById(outerLayoutRID).setTag(structure);

			// LruCache without a sizeOf override counts each entry as 1, so this cap of 10485760
			// entries is never reached by the two bitmaps per structure.
			bitmapCache.resize(1024*1024*10);

			bitmapTasks.execute(()-> renderStructureBitmaps(
													backImageRID,
													structure,
													imageRID,
													selectedImageRID));

			// If several structures report selected, the last one in the list wins.
			if(structure.isSelected())
			{
				selectedStructure=structure;
			}

			if(!structure.isEnabled()) {

				showDisabledOverlay(structure.getId());
			}
		}

		// No new tasks are accepted. The calling thread then waits up to one minute for all render
		// tasks to finish.
		bitmapTasks.shutdown();

		try {bitmapTasks.awaitTermination(1, TimeUnit.MINUTES);}
		catch (InterruptedException e) {e.printStackTrace();}
	}

	/**
	 * Runs on a pool thread. It draws the structure's drawable over the common layout_back, caches
	 * the result and a ticked variant, and posts to the UI thread whichever of the two matches the
	 * structure's selected state.
	 */
	private void renderStructureBitmaps(int backImageRID,StructureObject structure,
										int imageRID,int selectedImageRID)
	{
		Bitmap backImageBitmap=BitmapUtils.overlay(BitmapFactory.decodeResource(getResources(),R.drawable.layout_back),
				BitmapFactory.decodeResource(getResources(),backImageRID),null);

		if(!structure.isSelected())
		{
			getActivity().runOnUiThread(()-> setStructureImage(imageRID,backImageBitmap));
		}

		// Cached even when shown now, so onClick can restore the plain image after another
		// structure is picked.
		bitmapCache.put(""+imageRID,backImageBitmap);

		Bitmap backTickImageBitmap=BitmapFactory.decodeResource(getResources(),selectedImageRID);

		Paint bitmapPaint=null;

		try
		{
			bitmapPaint=new Paint();
			// SRC_IN keeps the tick's shape but paints it in adminBlueDark. If this throws, the
			// overlay uses whatever paint was built, possibly null.
			bitmapPaint.setColorFilter(new PorterDuffColorFilter(
					ContextCompat.getColor(getActivity(),R.color.adminBlueDark),PorterDuff.Mode.SRC_IN));

		}catch(Exception e){e.printStackTrace();}

		Bitmap secondImageBitmap=BitmapUtils.overlay(backImageBitmap,backTickImageBitmap,bitmapPaint);

		if(structure.isSelected())
		{
			getActivity().runOnUiThread(()-> setSelectedStructureImage(imageRID,secondImageBitmap));
		}

		bitmapCache.put(imageRID+"_selected",secondImageBitmap);
	}

	private void setStructureImage(int imageRID,Bitmap imageBitmap)
	{
		((ImageView) rootView.findViewById(imageRID)).setImageBitmap(imageBitmap);
	}

	private void setSelectedStructureImage(int imageRID,Bitmap secondImageBitmap)
	{
		((ImageView) rootView.findViewById(imageRID)).setImageBitmap(secondImageBitmap);
	}

	/**
	 * For id 98, it shows layout98disable and flag98disable and tints flag98.
	 */
	private void showDisabledOverlay(int structID)
	{
		String innerLayoutID=String.format("layout%sdisable",structID);

		int innerLayoutRID=getResources().getIdentifier(innerLayoutID,
					"id", getContext().getPackageName());

		String flagViewID=String.format("flag%sdisable",structID);

		int flagViewRID=getResources().getIdentifier(flagViewID,
					"id", getContext().getPackageName());

		String flagImageID=String.format("flag%s",structID);

		int flagImageRID=getResources().getIdentifier(flagImageID,
					"id", getContext().getPackageName());

		rootView.findViewById(innerLayoutRID).setVisibility(View.VISIBLE);
		rootView.findViewById(flagViewRID).setVisibility(View.VISIBLE);

		AppUtils.tintImage((ImageView)rootView.findViewById(flagImageRID),
					ContextCompat.getColor(getContext(),R.color.adminBlueDark));

		// The overlay is clickable, leading to PlansFragment, only when the plan can be changed.
		if(((MyApp)getActivity()).bizData.canChangePlan())
		{
				rootView.findViewById(innerLayoutRID).setOnClickListener(this);
		}
	}

	/**
	 * Undoes the header changes made in onCreateView.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		((MyApp)getActivity()).restoreHeaderButtons();

		((MyApp)getActivity()).restoreHeaderTitle();
	}

	/**
	 * A tap on a different structure swaps the images, moves the selection and pulses the fill
	 * button; tapping the current one does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if(v.getId() == R.id.structure0 ||
			v.getId() == R.id.structure91 ||
			v.getId() == R.id.structure98 ||
			v.getId() == R.id.structure99 ||
			v.getId() == R.id.structure101 ||
			v.getId() == R.id.structure102 ||
			v.getId() == R.id.structure111 ||
			v.getId() == R.id.structure112 ||
			v.getId() == R.id.structure113 ||
			v.getId() == R.id.structure114 ||
			v.getId() == R.id.structure115 ||
			v.getId() == R.id.structure116){

				StructureObject newStructure=(StructureObject)v.getTag();

				if(selectedStructure == null || newStructure.getId() != selectedStructure.getId())
				{
					int newStructureID=newStructure.getId();

					String newStructImageID=String.format("img%s",newStructureID);

					int newStructImageRID=getResources().getIdentifier(newStructImageID,
							"id",getContext().getPackageName());


					// With no previous selection, it falls back to the new id; that value is then
					// not used, because the restore step below is skipped.
					int currentStructureID=selectedStructure != null ? selectedStructure.getId() : newStructureID;

					String currentStructImageID=String.format("img%s",currentStructureID);

					int currentStructImageRID=getResources().getIdentifier(currentStructImageID,
															"id",getContext().getPackageName());


					((ImageView) rootView.findViewById(newStructImageRID))
							.setImageBitmap(bitmapCache.get(newStructImageRID+"_selected"));

					// Restores the plain bitmap on the previously selected image so that only one
					// tick shows.
					if(selectedStructure != null)
					((ImageView) rootView.findViewById(currentStructImageRID))
							.setImageBitmap(bitmapCache.get(""+currentStructImageRID));

					selectedStructure=newStructure;

					fillButton.animate().translationX(10).setDuration(200).setInterpolator(pulseInterpolator);
				}
		}

		if(v.getId() == R.id.btn_fill_struct){

  			if(getActivity()!=null)
  			{
  					// Only these twelve ids open the editor. The structure goes in the Bundle
  					// under "struct_data", so StructureObject must be Serializable.
  					if(selectedStructure != null && (selectedStructure.getId()==0 ||
  						selectedStructure.getId()==91 ||
  						selectedStructure.getId()==98 ||
  						selectedStructure.getId()==99 ||
  						selectedStructure.getId()==101 ||
  						selectedStructure.getId()==102 ||
  						selectedStructure.getId()==111 ||
  						selectedStructure.getId()==112 ||
  						selectedStructure.getId()==113 ||
  						selectedStructure.getId()==114 ||
  						selectedStructure.getId()==115 ||
  						selectedStructure.getId()==116))
  					{
  						Bundle args=new Bundle();
  						args.putSerializable("struct_data",selectedStructure);

  						((MyApp)getActivity()).openFragment("StructureFragment", true, args);
  					}
  					else
  					{
  						AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),
								getResources().getString(R.string.edit_not_available), "error",false);
  					}
  			}
		}

		// Clicks on the disabled overlays listed here open the plans screen.
		if(v.getId() == R.id.layout98disable ||
				v.getId() == R.id.layout99disable ||
				v.getId() == R.id.layout101disable ||
				v.getId() == R.id.layout102disable ||
				v.getId() == R.id.layout111disable ||
				v.getId() == R.id.layout112disable ||
				v.getId() == R.id.layout113disable ||
				v.getId() == R.id.layout114disable ||
				v.getId() == R.id.layout115disable ||
				v.getId() == R.id.layout116disable) {

			((MyApp)getActivity()).openFragment("PlansFragment", true);
		}
	}

	@Override
	public void onScrollChanged(ScrollViewExt scrollViewExt, int x,int y, int oldx, int oldy)
	{
	    Log.i("Scroll view: ", String.format("%s, %s, %s, %s",x,y,oldx,oldy));

	    // Scroll position 0 means the list is at its top, so the header shade is hidden; any other
	    // position shows it.
	    if(y == 0){
	        fadeOutHeaderShade();
	    } else {
	        fadeInHeaderShade();
	    }
	}

	@Override
	public void onResult(int loadType, Object obj)
	{
		if(loadType==REQUEST_COMM_ERROR)
		{
    		AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),
	    				getResources().getString(R.string.comunication_error), "error");

    		((MyApp)getActivity()).hideLoading();
		}

		// Result code 307 carries the structure list as a JSON array.
		if(loadType==307)
		{
			try {

				JSONArray responseObj=new JSONArray(obj.toString());

				structures=structureLoader.parseMenus(responseObj);

				hideSectionIcons();

				((MyApp)getActivity()).hideLoading();

				// Fades in the view that was made transparent in onCreateView.
				rootView.animate().alpha(1f).setDuration(500);

			} catch (JSONException e) {
				// A reply that is not a valid array is handled like a communication error, and the
				// view stays transparent.
				e.printStackTrace();

				AppUtils.showToast(getActivity(),(ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.comunication_error), "error");

				((MyApp)getActivity()).hideLoading();
			}
		}
	}
}
