/*
 * Shows a two-card summary of a fiscal code taken from Bindi's shared object store and drives the
 * flow that fetches a captcha over the network. onResume loads the code, or returns to Main when
 * none is stored, and fills in its note. The adapter builds a summary card and a code card whose
 * buttons open the card view, the omocode list or the captcha flow. That flow checks connectivity,
 * may show a warning, settles a two-digit birth year, then runs ShowCaptcha, whose results come
 * back as messages to handleMessage through the fragment's Handler.
 */
package it.bob.codicefiscale.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.bob.bindi.annotation.InjectView;
import it.bob.bindi.core.Bindi;
import it.bob.bindi.core.IObserver;
import it.bob.bindi.validator.AbsValidator;
import it.bob.codicefiscale.Const;
import it.bob.codicefiscale.R;
import it.bob.codicefiscale.control.CreateNote;
import it.bob.codicefiscale.control.SharedPrefControl;
import it.bob.codicefiscale.control.ShowCaptcha;
import it.bob.codicefiscale.model.CodiceFiscale;
import it.bob.codicefiscale.persistence.ComuniContentProvider;
import it.bob.codicefiscale.util.Connection;
import it.bob.codicefiscale.view.CardView;
import it.bob.codicefiscale.view.Main;
import it.bob.codicefiscale.view.OmocodeList;
import it.bob.codicefiscale.view.card.CodeCard;
import it.bob.codicefiscale.view.card.SummaryCard;
import it.bob.codicefiscale.view.dialog.InfoIntDialog;
import it.bob.codicefiscale.view.dialog.SelBDateDialog;
import it.bob.codicefiscale.view.dialog.ShowCaptchaDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;

public class SummaryFragment extends Fragment implements Handler.Callback, IObserver{
	/**
	 * Stays null if the provider constructor throws in onCreate.
	 */
	private ComuniContentProvider dao;
	private AsyncTask<Void, Integer, HttpResponse> showCaptchaTask;
	/**
	 * Created with this fragment as callback, so messages posted by ShowCaptcha reach
	 * handleMessage on the thread that built the fragment.
	 */
	private Handler handler=new Handler(this);
	private SharedPrefControl spc;	
	/**
	 * Static, so the disclaimer check in showDisclaimerDialog runs once while the class stays
	 * loaded, across fragment instances.
	 */
	private static boolean showed;
	@InjectView(fieldId=R.id.recyclerView)
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView.Adapter adapter;
	private Bindi bindi=Bindi.getInstance();
	private CodiceFiscale code;
	/**
	 * Set in onPause and cleared at the end of onResume; handleMessage drops messages while it is
	 * true.
	 */
	private boolean paused;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spc=SharedPrefControl.getInstance(getActivity());
		// The retained instance keeps fields such as code and showCaptchaTask across configuration
		// changes.
		setRetainInstance(true);
		try {
			dao = new ComuniContentProvider(getContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.summary_fragment, container, false);
		bindi.injectFields(v, this, true);
		setHasOptionsMenu(true);
		showDisclaimerDialog();
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter=new SummaryAdapter();
		recyclerView.setAdapter(adapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a stored fiscal code the summary has nothing to show, so the user is sent to
		// Main and this activity closes; NO_HISTORY keeps Main out of the back stack.
		code=(CodiceFiscale) bindi.getObject(Const.CF);
		if(code==null){
			Intent i=new Intent(getActivity(), Main.class);
			i.setFlags(i.getFlags()|Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
			getActivity().finish();
			return;
		}
		// Runs before paused is cleared, so any message arriving during note creation is still
		// dropped.
		setNote();
		paused=false;
	}
	
	private void setNote(){
		// Builds the note text from the code and the provider's database, stores it on the code,
		// then closes that database.
		CreateNote cn=CreateNote.getInstance(dao.getDb());
		cn.createNote(getActivity(), code, false);
		String note=cn.getNote();
		code.setNote(note);
		if(dao!=null)
			dao.getDb().close();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		paused=true;
		// Interrupts a captcha download that is still running, so no result is posted for a
		// fragment that is no longer in front.
		if(showCaptchaTask!=null)
			showCaptchaTask.cancel(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.barcode, menu);
	}
	
	public View.OnClickListener showCaptcha(){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Check connection
				if(!Connection.isConnectionActive(getActivity())){
					noConnectionDialog();
					return;
				}
				if(spc.getValue(SharedPrefControl.SHOW_WARNING, true)){
					showWarningDialog();
				}else{
					showCaptchaDialog();
				}
			}
			
		};
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false in every case lets any other handling of the message go on.
		if(paused)
			return false;
		
		// SHOW_CAPTCHA_OK carries the captcha bitmap from ShowCaptcha, while the two Play services
		// errors share one dialog tag.
		switch(msg.what){
		case ShowCaptcha.SHOW_CAPTCHA_OK:
			ShowCaptchaDialog.newInstance((Bitmap) msg.obj, 3).show(getFragmentManager(), Const.SHOW_CAPTCHA_TAG);
			break;
		case Const.SHOW_CAPTCHA_ERR_UPDATE_PS:{
			InfoIntDialog.newInstance(R.drawable.ic_info_white_24dp, R.string.error, R.string.updatePs, android.R.string.ok
				, InfoIntDialog.NO_ID, 2, true).show(getFragmentManager(), "UPDATE_PS");
			break;
		}
		case Const.SHOW_CAPTCHA_ERR_NOT_AVAILABLE_PS:{
			InfoIntDialog.newInstance(R.drawable.ic_info_white_24dp, R.string.error, R.string.notAvailablePs, android.R.string.ok
					, InfoIntDialog.NO_ID, 2, true).show(getFragmentManager(), "UPDATE_PS");
			break;
		}
		}
		return false;
	}
	
	private void showDisclaimerDialog(){
		if(showed)
			return;
		showed=true;
		// The preference defaults to true, so the disclaimer appears until the preference is set
		// to false.
		if(spc.getValue(SharedPrefControl.SHOW_DISCLAIMER, true)){
			InfoIntDialog dialog=InfoIntDialog.newInstance(InfoIntDialog.NO_ID, R.string.attention, R.string.disclaimer, android.R.string.ok
					, R.string.notShow, 0);
			dialog.show(getFragmentManager(), Const.SHOW_DISMISS_TAG);
		}
	}
	
	private void noConnectionDialog(){
		InfoIntDialog noConnDialog=InfoIntDialog.newInstance(InfoIntDialog.NO_ID, R.string.attention, R.string.noConnection, InfoIntDialog.NO_ID
				, InfoIntDialog.NO_ID, -1);
		noConnDialog.show(getFragmentManager(), Const.NO_CONNECTION_TAG);
	}
	
	private void showWarningDialog(){
		if(spc.getValue(SharedPrefControl.SHOW_WARNING, true)){
			InfoIntDialog dialog=InfoIntDialog.newInstance(InfoIntDialog.NO_ID, R.string.info, R.string.AEwarning, android.R.string.ok
					, R.string.notShow, 1);
			dialog.show(getFragmentManager(), Const.SHOW_WARNING_TAG);
		}
	}
	
	/**
	 * With a four-digit birth year the captcha task starts at once. With a shorter year, the
	 * current year is split into century and two-digit year: in 2024, century is 20 and shortY is
	 * 24. A birth year of 85 is greater than 24, so 1900 is added, giving 1985, before the task
	 * starts. A birth year of 10 could mean 1910 or 2010, so SelBDateDialog offers both.
	 */
	public void showCaptchaDialog(){
		Calendar c=new GregorianCalendar();
		int year=c.get(Calendar.YEAR); //Full length year in current Calendar
		int century=Integer.parseInt(Integer.toString(year).substring(0, 2)); //get first two digits
		String shortCurrentYear=Integer.toString(year).substring(2); //get last two digits
		int shortY=Integer.parseInt(shortCurrentYear);
		
		// This mutates the Calendar that the code holds, so the century added below is kept on the
		// code itself.
		int shortBirthYear=code.getBirthdate().get(Calendar.YEAR);
		String birthdate=Integer.toString(shortBirthYear);
		
		if(birthdate.length()==4){
			showCaptchaTask=new ShowCaptcha(getActivity(), handler);
			showCaptchaTask.execute((Void) null);
		}else{	
			if(shortBirthYear>shortY){
				//Two-digit year after the current one: it belongs to the previous century
				code.getBirthdate().add(Calendar.YEAR, (century-1)*100);  
				showCaptchaTask=new ShowCaptcha(getActivity(), handler);
				showCaptchaTask.execute((Void) null);
			}else if(shortBirthYear<0||shortBirthYear>shortY){
				//Invalid birthdate
			}else{
				//Ambiguous year: let the user choose between previous and current century
				SelBDateDialog dialog=SelBDateDialog.newInstance((century-1)*100+shortBirthYear, century*100+shortBirthYear, 4);
				dialog.show(getFragmentManager(), "SEL_BDATE");
			}
		}
	}

	private View.OnClickListener wrongCode(){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), OmocodeList.class));
			}
			
		};
	}

	private View.OnClickListener openCard(){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CardView.class));
			}
			
		};
	}

	@Override
	public void update() {
	}

	@Override
	public void validatorFailed(AbsValidator failedValidator) {
	}
	
	/**
	 * Fixed list of two items whose view type equals their position: 0 is the summary card and 1
	 * is the code card. All setup happens at creation, so onBindViewHolder has nothing to do.
	 */
	class SummaryAdapter extends RecyclerView.Adapter<SummaryViewHolder>{

		@Override
		public SummaryViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			SummaryViewHolder holder=null;
			switch(viewType){
			case 0:
				SummaryCard card=new SummaryCard(parent.getContext());
				setBirthplace(card);
				card.setOpenCardListener(openCard());
				holder=new SummaryViewHolder(card);
				break;
			case 1:
				CodeCard cCard=new CodeCard(parent.getContext());
				cCard.setShowCaptchaListener(showCaptcha());
				cCard.setWrongCodeListener(wrongCode());
				cCard.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
				//Check if is an omocode
				if(code!=null&&CodiceFiscale.isOmocode(code.getCode()))
					cCard.findViewById(R.id.wrong_b).setVisibility(View.INVISIBLE);
				holder=new SummaryViewHolder(cCard);
				break;
			}
			
			return holder;
		}
		
		private void setBirthplace(View parent){
			if(code==null)
				return;
			TextView tv=(TextView)parent.findViewById(R.id.birthplace_tv);
			// Appends to the text already in the view, so the text T becomes "T (P) [B]", where P
			// is the province and B is the birthplace code. Calling it again on the same card
			// would append a second time.
			tv.setText(tv.getText().toString()+" ("+code.getProvince()+") ["+code.getBirthplaceCode()+"]");
		}
	
		@Override
		public void onBindViewHolder(SummaryViewHolder holder, int position) {

		}

		@Override
		public int getItemCount() {
			// Must match the two view types handled in onCreateViewHolder; any other position
			// would return a null holder.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		
	}
	
	class SummaryViewHolder extends RecyclerView.ViewHolder{

		public SummaryViewHolder(View itemView) {
			super(itemView);
		}

	}
}
