/*
 * Holder for one PageUrl table entry: an id plus page name, URL and user guid strings.
 */
package sqllite;

public class PageUrl {

	/**
	 * _UserGuid can be set only through the three-argument constructor, since no accessor for it
	 * exists here; _Id stays 0 unless set_Id is called.
	 */
	int _Id;
	String _UserGuid;
	String _PageName;
	String _PageUrl;

	public PageUrl(){
		
	}
	public PageUrl(String PageName,String PageUrl,String UserGuid){
		this._PageName =PageName;
		this._PageUrl = PageUrl;
		this._UserGuid = UserGuid;

	}
	
	public int get_Id() {
		return _Id;
	}
	public void set_Id(int _Id) {
		this._Id = _Id;
	}
	public String get_PageName() {
		return _PageName;
	}
	public void set_PageName(String _PageName) {
		this._PageName = _PageName;
	}
	public String get_PageUrl() {
		return _PageUrl;
	}
	public void set_PageUrl(String _PageUrl) {
		this._PageUrl = _PageUrl;
	}
	
	
}
