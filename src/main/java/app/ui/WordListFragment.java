/*
 * Manages the user's custom word list. It loads words from the word database into a list adapter,
 * filters them by prefix, adds new words through a dialog, and backs up or restores the list
 * through the system document pickers. Each database use opens the database before the call and
 * closes it after. Whenever the word set changes, updateVisibility decides which search controls
 * and empty-state texts show, based on the word count. The backup and restore buttons start
 * pickers with request codes 40 and 41, and their results come back through onActivityResult.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;
import com.velvatra.rodali.WordDatabase;
import com.velvatra.rodali.WordItem;
import com.velvatra.rodali.WordListAdapter;

import java.util.ArrayList;

public class WordListFragment extends Fragment {
	ArrayList<WordItem> words;
	WordDatabase dictionary;
	ListView wordList;
	/**
	 * Static, so one adapter is shared by all instances; each onCreateView replaces it, and dialog
	 * and result callbacks refresh the list through it.
	 */
	private static WordListAdapter dictionaryAdapter;
	private EditText searchText;
	private Button searchButton;
	private Button resetButton;
	private Button backupButton;
	private Button restoreButton;
	private TextView noResultText;
	private TextView noWordText;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker the user cancels returns a result code other than OK, so nothing happens.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 40) {
				// The document selected by the user won't be returned in the
				// intent.
				// Instead, a URI to that document will be contained in the
				// return intent
				// provided to this method as a parameter.
				// Pull that URI using resultData.getData().
				if (data != null) {
					// The URI points to the new document the user just created in the picker, and
					// the words are written into it.
					dictionary.open();
					dictionary.exportWords(data.getData());
					dictionary.close();
				}
			}

			if (requestCode == 41) {

				if (data != null) {
					final Uri uri = data.getData();
					// open new alert
					String filename=dictionary.getFileName(uri);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					// Only names that start with the title the backup suggests are accepted, so a
					// copy renamed with a suffix such as " (1)" still passes, while an unrelated
					// file gets the invalid-name dialog.
					if (filename.startsWith("rodali_keyboard.dict")) {
						builder.setTitle("Follwing file are choosen for restore");
						builder.setMessage(filename
								+ "\n Are You Sure want restore with above backup ?");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dictionary.open();
										// Importing runs only after the user confirms; the list
										// and visibility are then rebuilt from the database, not
										// from the file.
										dictionary.importWords(uri);
										ArrayList<WordItem> listOfWords = dictionary.getCustomWords();
										dictionaryAdapter.setWords(listOfWords);
										updateVisibility(listOfWords.size());
										dictionary.close();
									}
								});

						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}else{
						builder.setTitle("File name invalid!");
						builder.setMessage( "Back up file name is invalid, it should start with rodali_keyboard.dict");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}
					builder.show();
				}
			}


		}

	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Supplies the add item that onOptionsItemSelected handles; the menu shows only because
		// onCreateView calls setHasOptionsMenu.
		inflater.inflate(R.menu.add_word, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_axom_words,
				container, false);

		wordList = rootView.findViewById(R.id.list);
		searchButton = rootView.findViewById(R.id.button_search);
		resetButton = rootView.findViewById(R.id.button_reset);
		backupButton = rootView.findViewById(R.id.back_up);
		restoreButton = rootView.findViewById(R.id.restore);

		searchText = rootView.findViewById(R.id.search_text);
		noResultText = rootView
				.findViewById(R.id.textview_no_result);
		noWordText = rootView.findViewById(R.id.textview_no_word);

		// The list is loaded once here; later changes reach the screen through
		// dictionaryAdapter.setWords.
		dictionary = new WordDatabase( getContext());
		dictionary.open();
		words = dictionary.getCustomWords();
		dictionary.close();

		dictionaryAdapter = new WordListAdapter(words, getContext(), this);

		wordList.setAdapter(dictionaryAdapter);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = searchText.getText().toString();
				// Empty text, or text that fails the database's language check, gets an error mark
				// and no query is run.
				if (text.length() < 1
						|| !dictionary.isAssamese(text)) {

					searchText.setError("Incorrect Input");

				} else {

					dictionary.open();

					ArrayList<WordItem> filteredList = dictionary
							.getCustomWordsWithPrefix(text);

					dictionary.close();

					// The adapter now shows only the filtered words until reset loads the full
					// list again.
					dictionaryAdapter.setWords(filteredList);

					if (filteredList.size() > 0) {
						noResultText.setVisibility(View.GONE);
					} else {
						noResultText.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = searchText.getText().toString();

				searchText.setText("");
				if (text.length() < 0
						|| !dictionary.isAssamese(text)) {

				} else {

					// The full list comes back only when the text that was cleared had passed the
					// language check; otherwise the field is just emptied.
					dictionary.open();
					dictionaryAdapter.setWords(dictionary.getCustomWords());
					noResultText.setVisibility(View.GONE);
					dictionary.close();

				}
			}
		});

		backupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				// This is only a suggested file name and the user may change it, which is why
				// restore checks the name prefix.
				intent.putExtra(Intent.EXTRA_TITLE, "rodali_keyboard.dict");
				startActivityForResult(intent, 40);

			}
		});
		restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(intent, 41);

			}
		});
		// Sets the first layout for the loaded count. For example, 3 words show the list but hide
		// search, and 0 words show only the no-word text.
		updateVisibility(words.size());
		Toast.makeText(getContext(), Environment
				.getExternalStorageDirectory().getAbsolutePath(),
				Toast.LENGTH_LONG);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.add) {

			showAddWordDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void showAddWordDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getContext());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View dialogLayout = inflater.inflate(R.layout.dailog_edit, null);
		alertDialogBuilder.setView(dialogLayout);

		final EditText wordInput = dialogLayout
				.findViewById(R.id.ax_word);
		alertDialogBuilder.setTitle("Add Word");
		alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens a separate database instance for this click, so the dictionary field is
				// not used here.
				WordDatabase db = new WordDatabase(getContext());
				String wordText = wordInput.getText().toString().trim();
				db.open();
				String status = db.addWord(wordText);
				// Success is detected by the text of the returned message, so the list refreshes
				// only when addWord reports that phrase; any other status is only shown in the
				// toast.
				if (status.contains("Word Successfully Added")) {
					ArrayList<WordItem> list = db.getCustomWords();
					dictionaryAdapter.setWords(list);
					updateVisibility(list.size());
				} 
				
				Toast toast=Toast.makeText(getContext(), status, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0 , 0);
				toast.show();
				db.close();

			}
		});
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}


	public void updateVisibility(int number) {
		// Search controls appear only at 10 or more words, so 9 words show the list without search
		// and 10 show both. The no-result text is hidden in both branches.
		if (number > 0) {

			if (number >= 10) {
				searchText.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.VISIBLE);
			} else {
				searchText.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
			}
			noWordText.setVisibility(View.GONE);
			noResultText.setVisibility(View.GONE);

			wordList.setVisibility(View.VISIBLE);
		} else {
			noResultText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
			noWordText.setVisibility(View.VISIBLE);

			wordList.setVisibility(View.GONE);
			searchText.setVisibility(View.GONE);
		}
	}
}
