/*
 * Entry point for a helper process that opens one SWT dialog chosen by its single command-line
 * argument. The constructor creates the Global singleton, records the host OS, then parses the
 * argument. That order matters because readArguments writes the modal type through
 * Global.GetInstance(), which returns null before CreateInstance has run. readArguments splits the
 * argument into key=value pairs and keeps each known value in a local or in the reportData and
 * favoritData arrays. It then maps the modal name to a Global.MODAL_* code and constructs the
 * matching dialog with the collected values.
 */
import com.Base64;
import com.Global;
import com.StrTokenEx;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import modal.AdditionalFunctionDlg;
import modal.CharChattingDlg;
import modal.ReportDlg;
import modal.SendURLDlg;
import modal.SessionDlg;
import modal.SessionShareDlg;

class ModalEntry {

	public static void main(String[] args) {
		new ModalEntry(args[0]);
	}

	public ModalEntry(String param) {
		Global.CreateInstance();
		
		setOperationType();
		
		readArguments(param);
	}

	/**
	 * Only Windows and Mac names change Global.operationType; any other name, Linux included,
	 * leaves the MAC value it starts with.
	 */
	private void setOperationType() {
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows")) {
			Global.operationType = Global.WIN;
		} else if (os.startsWith("Mac")) {
			Global.operationType = Global.MAC;
		}
	}

	@SuppressWarnings("null")
	private void readArguments(String param) {
		// An empty argument opens no dialog and leaves the modal type at its default.
		if (param.length() <= 0)
			return;

		String modal = "";
		int type = 0;
		int xPos = 0;
		int yPos = 0;
		String url = "";
		String roundShareJson = "";
		String roomid = "";

		// Slots 0 to 9 are filled by the report keys below in a fixed order that differs from the
		// key order: for example, clientTel goes to slot 5 and clientEmail to slot 6. A key that
		// never arrives leaves its slot null.
		String[] reportData = new String[10];
		// Holds favoritData, forderData and programData in slots 0, 1 and 2 for
		// AdditionalFunctionDlg.
		String[] favoritData = new String[3];
		String guid = "";
		String sessionPage = "";
		String port = "";
		String shortMsgData = "";
		String optionData = "";
		String userName = "";
		String report = "";
		String reportPage = "";

		try {
			StrTokenEx token = new StrTokenEx(param, "@");
			while (token.hasMoreElements()) {
				String str = token.nextElement();
				int pos = str.indexOf('=');
				// A token without '=' is skipped. The value is everything after the first '=', so
				// "url=a=b" gives key url and value "a=b". Keys not matched below are ignored but
				// still printed.
				if (pos == -1)
					continue;

				String key = str.substring(0, pos);
				String value = str.substring(pos + 1);

				if (key.equals("modal")) {
					modal = value;
				} else if (key.equals("url")) {
					url = value;
				} else if (key.equals("xPos")) {
					// A non-numeric position throws NumberFormatException, which the catches below
					// do not handle, so it ends the constructor.
					xPos = Integer.parseInt(value);
				} else if (key.equals("yPos")) {
					yPos = Integer.parseInt(value);
				} else if (key.equals("RoundShareJson")) {
					roundShareJson = value;
				} else if (key.equals("roomid")) {
					roomid = value;
				} else if (key.equals("reportId")) {
					reportData[0] = value;
				} else if (key.equals("counselorId")) {
					reportData[1] = value;
				} else if (key.equals("counselorName")) {
					// Text fields arrive as Base64 of UTF-16LE bytes and are decoded back to a
					// String here.
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[2] = new String(tmp, "UTF-16LE");
				} else if (key.equals("startTime")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[3] = new String(tmp, "UTF-16LE");
				} else if (key.equals("counselsections")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[9] = new String(tmp, "UTF-16LE");
				} else if (key.equals("clientName")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[4] = new String(tmp, "UTF-16LE");
				} else if (key.equals("clientEmail")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[6] = new String(tmp, "UTF-16LE");
				} else if (key.equals("clientTel")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[5] = new String(tmp, "UTF-16LE");
				} else if (key.equals("clientContent")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[7] = new String(tmp, "UTF-16LE");
				} else if (key.equals("selectId")) {
					byte[] tmp = Base64.decode(value.getBytes());
					reportData[8] = new String(tmp, "UTF-16LE");
				} else if (key.equals("favoritData")) {
					favoritData[0] = value;
				} else if (key.equals("forderData")) {
					favoritData[1] = value;
				} else if (key.equals("programData")) {
					favoritData[2] = value;
				} else if (key.equals("guid")) {
					guid = value;
				} else if (key.equals("sessionPage")) {
					sessionPage = value;
				} else if (key.equals("port")) {
					port = value;
				} else if (key.equals("shortMsgData")) {
					shortMsgData = value;
				} else if (key.equals("optionData")) {
					optionData = value;
				} else if (key.equals("userName")) {
					byte[] tmp = Base64.decode(value.getBytes());
					userName = new String(tmp, "UTF-16LE");
				} else if (key.equals("report")) {
					report = value;
				} else if (key.equals("reportpage")) {
					reportPage = value;
				}

				System.out.println("Param: " + key + "=" + value);
			} // while
		} catch (UnsupportedEncodingException e) {
			// An exception here stops parsing, and pairs after it are lost, but the dialog below
			// is still opened with what was read.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An absent or unknown modal name leaves type at 0, which equals Global.MODAL_SENDURL, so
		// SendURLDlg opens in that case.
		if (modal.equals("SENDURL")) {
			type = Global.MODAL_SENDURL;
		} else if (modal.equals("SENDSESSION")) {
			type = Global.MODAL_SENDSESSION;
		} else if (modal.equals("OPENURLPAGE")) {
			type = Global.MODAL_OPENURL;
		} else if (modal.equals("REPORTPAGE")) {
			type = Global.MODAL_REPORTPAGE;
		} else if (modal.equals("FAVORITE")) {
			type = Global.MODAL_FAVORITE;
		} else if (modal.equals("SYSTEMINFO")) {
			type = Global.MODAL_SYSTEMINFO;
		} else if (modal.equals("PROCESSINFO")) {
			type = Global.MODAL_PROCESSINFO;
		} else if (modal.equals("CHATTING")) {
			type = Global.MODAL_CHATTING;
		}

		Global.GetInstance().setModalType(type);

		if (type == Global.MODAL_SENDURL) {
			new SendURLDlg(url, xPos, yPos);
		} else if (type == Global.MODAL_SENDSESSION) {
			new SessionDlg(xPos, yPos, roomid, guid, sessionPage,
					roundShareJson);
		} else if (type == Global.MODAL_OPENURL) {
			new SessionShareDlg(url, xPos, yPos);
		} else if (type == Global.MODAL_REPORTPAGE) {
			// REPORTPAGE needs report to be an integer string; an empty or missing report throws
			// NumberFormatException here.
			new ReportDlg(xPos, yPos, reportData, Integer.parseInt(report),
					reportPage);
		} else if (type == Global.MODAL_FAVORITE
				|| type == Global.MODAL_SYSTEMINFO
				|| type == Global.MODAL_PROCESSINFO) {
			new AdditionalFunctionDlg(type, xPos, yPos, favoritData);
		} else if (type == Global.MODAL_CHATTING) {
			// CHATTING needs a numeric port string, or NumberFormatException is thrown before the
			// dialog exists.
			CharChattingDlg dlg = new CharChattingDlg(Integer
					.parseInt(port), shortMsgData, guid, userName);
			dlg.init();
		}
	}
}
