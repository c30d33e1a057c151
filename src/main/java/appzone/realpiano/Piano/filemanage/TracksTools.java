/*
 * Reads, writes and renames recorded tracks kept as files in the app's private tracks folder. Each
 * file holds a first line containing TRACK_TAG, a name line and a duration line. After these come
 * an entry count, id/time pairs stored as single characters and a trailing -1. LoadTracksList
 * scans the folder for such files. LoadTrack fills the public loaded fields from the file named by
 * LoadTrack.fTrack. SaveTrackToFile writes a new file under a unique display name, and
 * ChangeTrackName rewrites an existing file with a new name line.
 */
package appzone.realpiano.Piano.filemanage;

import android.content.Context;

import appzone.realpiano.Piano.tracks.LoadTrack;
import appzone.realpiano.Piano.tracks.LoadTrackItem;
import appzone.realpiano.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class TracksTools
{

	/**
	 * A file counts as a track when its first line merely contains this string.
	 */
	private final static String TRACK_TAG = "netigenPianoTrack_v1.07";
	/**
	 * LoadTrack fills this and the two fields below; a readable file without the tag leaves all
	 * three untouched.
	 */
	public Vector<RecordItem> g_loadedTrackData;
	public String g_loadedTrackName;	
	public String g_loadedTrackDuration;	
	private final Context m_Context;

	public TracksTools(Context context)
	{
		this.m_Context=context;
	}
	/**
	 * Rewrites track.path with its original first line, track.name as the name line, the old
	 * duration and the same entries; a name containing a newline would split the header lines.
	 */
	public void ChangeTrackName(LoadTrackItem track)
	{
		String Track_id=null;
		String Track_duration=null;
		Vector<RecordItem> Track_recording = new Vector<RecordItem>();

		try
		{
			BufferedReader in = new BufferedReader(new FileReader(track.path));
			Track_id=in.readLine();
			if (Track_id != null && Track_id.contains(TRACK_TAG))
			{
				in.readLine(); // old track name
				Track_duration=in.readLine();	
				try
				{
					// At end of file read returns -1, so the loop then runs zero times.
					int size=in.read();
					for (int i = 0; i < size; i++)
					{
						// Java evaluates arguments left to right, so the first character read is
						// the id and the second is the time.
						RecordItem newItem = new RecordItem(in.read(),in.read());
						Track_recording.add(newItem);
					}
					
				} catch (IOException e)
				{
					e.printStackTrace();

					try
					{
						BufferedWriter out = new BufferedWriter(new FileWriter(track.path));
						out.write(Track_duration);
						out.write(Track_recording.size());
						for (int i = 0; i < Track_recording.size(); i++)
						{
							out.write(Track_recording.elementAt(i).id);
							out.write((int)Track_recording.elementAt(i).time);
						}
						out.write(-1);
						out.close();
					} catch (IOException ee)
					{
						ee.printStackTrace();
					}
				}
			}
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			// The file could not be read up to its duration line, so it is left as it is.
			if (Track_duration == null)
				return;

			try
			{
				BufferedWriter out = new BufferedWriter(new FileWriter(track.path));

				out.write(Track_duration);
				out.write(Track_recording.size());
				for (int i = 0; i < Track_recording.size(); i++)
				{
					out.write(Track_recording.elementAt(i).id);
					out.write((int)Track_recording.elementAt(i).time);
				}
				out.write(-1);
				out.close();
			} catch (IOException ee)
			{
				ee.printStackTrace();
			}
		}
		
		// For an empty file Track_id is null, and += turns it into the text null followed by the
		// name; the duration line is added only when the tag was present.
		Track_id += '\n' + track.name + '\n';
		if (Track_id != null && Track_id.contains(TRACK_TAG))
		{
			Track_id += Track_duration+"\n";
		}
			
			
		try
		{
			// FileWriter truncates the file, so the whole contents are rebuilt from what was read
			// above.
			BufferedWriter out = new BufferedWriter(new FileWriter(track.path));
			out.write(Track_id);
			out.write(Track_recording.size());
			for (int i = 0; i < Track_recording.size(); i++)
			{
				out.write(Track_recording.elementAt(i).id);
				out.write((int)Track_recording.elementAt(i).time);
			}
			
			// The terminator is one character like the other values; the readers rely on the count
			// and never read it.
			out.write(-1);
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	// Wczytanie utworu z dysku
	public boolean LoadTrack()
	{
		String inputLine;
		// Any exception, including a missing file, gives false; a readable file without the tag
		// gives true.
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(LoadTrack.fTrack));
			inputLine = in.readLine();
			if (inputLine.contains(TRACK_TAG)) 
			{
				this.g_loadedTrackName=in.readLine();
				this.g_loadedTrackDuration=in.readLine();
				int size=in.read();
				
				// A fresh vector replaces the entries from any earlier load.
				this.g_loadedTrackData = new Vector<RecordItem>();
				for (int i = 0; i < size; i++)
				{
					RecordItem newItem = new RecordItem(in.read(), in.read());
					this.g_loadedTrackData.add(newItem);
				}				
			}

			in.close();
		} catch (Exception e)
		{
			// An empty file has no first line, so inputLine is null and the load fails.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns one item per tagged file, with name, duration and absolute path, and skips untagged
	 * or unreadable files; it returns null only when the folder cannot be listed as a directory,
	 * and an empty folder gives an empty vector.
	 */
	public Vector<LoadTrackItem> LoadTracksList()
	{
		String inputLine;
		File mRecordings = new File(m_Context.getFilesDir(), "/tracks");
		// The result of mkdirs is not checked; the isDirectory test below decides.
		mRecordings.mkdirs();
		if (mRecordings.isDirectory())
		{
			String[] list = mRecordings.list();
			if (list != null)
			{
				Vector<LoadTrackItem> tracksList = new Vector<LoadTrackItem>();

				for (String item : list)
				{
					try
					{
						File file = new File(mRecordings, item);
						BufferedReader in = new BufferedReader(new FileReader(file));
						inputLine = in.readLine();
						if (inputLine != null && inputLine.contains(TRACK_TAG))
						{
							LoadTrackItem file_inf = new LoadTrackItem();
							file_inf.name = in.readLine(); // track name
							file_inf.duration = in.readLine(); // track duration
							file_inf.path = file.getAbsolutePath();

							tracksList.add(file_inf);
						}
						in.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				return tracksList;
			}
		}
		return null;

	}
	
	// Zapis utworu 
	public boolean SaveTrackToFile(String trackName, String trackDuration, Vector<RecordItem> track_recording)
	{
		// The current time in milliseconds becomes the file name, while the unique display name is
		// stored inside the file.
		String time = String.valueOf(System.currentTimeMillis());
		try
		{
			File mRecordings = new File(m_Context.getFilesDir(), "/tracks");
			mRecordings.mkdirs();
			if (!mRecordings.isDirectory())
				throw new IOException(m_Context.getString(R.string.msg_directoryerror));

			// enum files
			File[] records = mRecordings.listFiles();
			// records_names stays aligned with records, because k advances for every file;
			// untagged files leave a null slot that never equals newName.
			String[] records_names = new String[records.length];
			int k = 0;
			for (File f : records)
			{
				try
				{
					BufferedReader in = new BufferedReader(new FileReader(f));
					String s = in.readLine();
					if (s != null && s.contains(TRACK_TAG))
					{
						s = in.readLine(); // track name
						records_names[k] = s;
					}
					in.close();
					k++;
				} catch (IOException e)
				{
					e.printStackTrace();
					// A single unreadable file aborts the whole save.
					return false;
				}
			}

			// check if exist a file with trackName
			String newName = trackName;
			// Duplicates get a numeric suffix starting at 2. For example, with Song and Song (2)
			// already saved, Song matches and becomes Song (2), which matches in the same or the
			// next pass and becomes Song (3).
			int number = 1;
			boolean existed_name = false;
			do
			{
				existed_name = false;
				for (String s : records_names)
				{
					if (newName.equals(s))
					{
						number++;
						newName = trackName + " (" + number + ")";
						existed_name = true;
					}
				}
			} while (existed_name);

			// The three header lines end in newlines, so LoadTrack and LoadTracksList read them
			// back with readLine.
			String str_id = TRACK_TAG + "\n" + newName + "\n" + trackDuration + "\n";

			try
			{
				BufferedWriter out = new BufferedWriter(new FileWriter(new File(m_Context.getFilesDir() + "/tracks", time + ".snd")));
				out.write(str_id);
				// Writer.write(int) keeps only the low 16 bits, so counts, ids and times above
				// 65535 do not round-trip; each time is first cast from long to int.
				out.write(track_recording.size());
				for (int i = 0; i < track_recording.size(); i++)
				{
					out.write(track_recording.elementAt(i).id);
					out.write((int)track_recording.elementAt(i).time);
				}
				out.write(-1);
				out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}

		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
