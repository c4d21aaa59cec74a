import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The saved record, kept as one record in an RMS record store: the start mode, activation, the
 * trial's play count, the splash count and the six top-score slots in the form that
 * QuizCanvas2.parseTopScores reads.
 */
final class QuizRecord
{
	static final String STORE_NAME = "QuizMachine";
	// The marks after each slot's name and score, in the order parseTopScores looks for them.
	static final String SCORE_MARKS = "@/*~^()!#%&";

	QuizMachine_N40 midlet;
	int mode;
	int activated;
	int playCount;
	int splashCount;
	// Play time, counted up by the question canvas once every 10 paints.
	int timer;
	Image splashImage;

	QuizRecord(QuizMachine_N40 quizMachine)
	{
		midlet = quizMachine;
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A new, empty store leaves every field at 0.
			if(store.getNumRecords() > 0)
			{
				// The only record is added into an empty store, where RMS gives the first record
				// ID 1.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				mode = in.readInt();
				activated = in.readInt();
				playCount = in.readInt();
				splashCount = in.readInt();
				// The reads must keep the order and types that save writes.
				midlet.menuCanvas.parseTopScores(in.readUTF());
			}
			store.closeRecordStore();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void save()
	{
		StringBuffer scores = new StringBuffer();
		for(int i=0; i<6; i++)
		{
			// Slot i is followed by marks 2i and 2i+1, e.g. "Ann@9/Bob*8~"; the last slot takes
			// mark 10 and no separator.
			scores.append(midlet.menuCanvas.topNames[i]).append(SCORE_MARKS.charAt(2*i)).append(midlet.menuCanvas.topScores[i]);
			if(i < 5)
			{
				scores.append(SCORE_MARKS.charAt(2*i+1));
			}
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(mode);
			out.writeInt(activated);
			out.writeInt(playCount);
			out.writeInt(splashCount);
			out.writeUTF(scores.toString());
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// setRecord overwrites record 1, so the store keeps one record.
			if(store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, data.length);
			}else
			{
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
