/*
 * Mutable holder pairing an integer id with two strings, a version and a download URL. The fields
 * are package-private, so code in the same package can read them directly as well as through the
 * getters.
 */
package sqllite;

public class AppInfo {
	int _Id;
	String _AppVerion;
	String _DownloadUrl;

	public int get_Id() {
		return _Id;
	}

	public void set_Id(int _Id) {
		this._Id = _Id;
	}

	public String get_AppVerion() {
		return _AppVerion;
	}

	public void set_AppVerion(String _AppVerion) {
		this._AppVerion = _AppVerion;
	}

	public String get_DownloadUrl() {
		return _DownloadUrl;
	}

	public void set_DownloadUrl(String _DownloadUrl) {
		this._DownloadUrl = _DownloadUrl;
	}
	public AppInfo(){
		
	}
	/**
	 * Leaves _Id at its default 0; only the three-argument constructor or set_Id gives it a value.
	 */
	public AppInfo(String AppVerion, String DownloadUrl) {
		this._AppVerion = AppVerion;
		this._DownloadUrl = DownloadUrl;

	}
	
	public AppInfo(int Id,String AppVerion,String DownloadUrl){
		this._Id= Id;
		this._AppVerion = AppVerion;
		this._DownloadUrl = DownloadUrl;
	}
}
