/*
 * Mutable record for one DrawResult table row. DatabaseHandler builds it from cursor positions 0
 * to 5 when reading, and uses its getters when inserting or updating.
 */
package sqllite;

public class DrawResult {

	/**
	 * Row key used by DatabaseHandler.updateResult; it stays 0 unless set through the six-argument
	 * constructor or set_id.
	 */
	int _id;
	String _TodayDate;
	String _DrawDate;
	String _DrawTime;
	String _DrawGame;
	String _DrawResult;

	public DrawResult() {
	}

	public DrawResult(int id, String TodayDate, String DrawDate,
			String DrawTime, String DrawGame, String DrawResult) {
		this._id = id;
		this._TodayDate = TodayDate;
		this._DrawDate = DrawDate;
		this._DrawTime = DrawTime;
		this._DrawGame = DrawGame;
		this._DrawResult = DrawResult;

	}

	/**
	 * The parameters take the game before the time, the reverse of the six-argument constructor;
	 * each is still stored in its matching field, and _id stays 0.
	 */
	public DrawResult(String TodayDate, String DrawDate, String DrawGame,
			String DrawTime, String DrawResult) {
		this._TodayDate = TodayDate;
		this._DrawDate = DrawDate;
		this._DrawTime = DrawTime;
		this._DrawGame = DrawGame;
		this._DrawResult = DrawResult;

	}

	public int get_id() {
		return this._id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public String get_TodayDate() {
		return _TodayDate;
	}

	public void set_TodayDate(String _TodayDate) {
		this._TodayDate = _TodayDate;
	}

	public String get_DrawDate() {
		return _DrawDate;
	}

	public void set_DrawDate(String _DrawDate) {
		this._DrawDate = _DrawDate;
	}

	public String get_DrawTime() {
		return _DrawTime;
	}

	public void set_DrawTime(String _DrawTime) {
		this._DrawTime = _DrawTime;
	}

	public String get_DrawGame() {
		return _DrawGame;
	}

	public void set_DrawGame(String _DrawGame) {
		this._DrawGame = _DrawGame;
	}

	public String get_DrawResult() {
		return _DrawResult;
	}

	public void set_DrawResult(String _DrawResult) {
		this._DrawResult = _DrawResult;
	}

}
