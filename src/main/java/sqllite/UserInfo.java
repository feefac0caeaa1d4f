/*
 * Mutable holder for one login record. DatabaseHandler.addUserInfo reads its guid, login id, role
 * and login date through the getters to insert a UserInfo row, and stores the password column as
 * NULL whatever _Password holds.
 */
package sqllite;

public class UserInfo {

	int _Id;
	String _UserGuid;
	String _Loginid;
	String _Password;
	/**
	 * Stored in an INTEGER column; GetUserInfo reads it back as a string into
	 * AppConstents.RoleIndex.
	 */
	int _RoleId;
	String _LoginDate;

	public UserInfo() {

	}

	/**
	 * Leaves _Id at 0. addUserInfo never writes the id, so SQLite assigns the row id on insert.
	 */
	public UserInfo(String UserGuid, String Loginid, String Password,
			int RoleId, String LoginDate) {
		this._UserGuid = UserGuid;
		this._Loginid = Loginid;
		this._Password = Password;
		this._RoleId = RoleId;
		this._LoginDate = LoginDate;
	}

	public UserInfo(int Id, String UserGuid, String Loginid, String Password,
			int RoleId, String LoginDate) {
		this._Id = Id;
		this._UserGuid = UserGuid;
		this._Loginid = Loginid;
		this._Password = Password;
		this._RoleId = RoleId;
		this._LoginDate = LoginDate;

	}

	public int get_Id() {
		return _Id;
	}

	public void set_Id(int _Id) {
		this._Id = _Id;
	}

	public String get_UserGuid() {
		return _UserGuid;
	}

	public void set_UserGuid(String _UserGuid) {
		this._UserGuid = _UserGuid;
	}

	public String get_Loginid() {
		return _Loginid;
	}

	public void set_Loginid(String _Loginid) {
		this._Loginid = _Loginid;
	}

	public String get_Password() {
		return _Password;
	}

	public void set_Password(String _Password) {
		this._Password = _Password;
	}

	public int get_RoleId() {
		return _RoleId;
	}

	public void set_RoleId(int _RoleId) {
		this._RoleId = _RoleId;
	}

	public String get_LoginDate() {
		return _LoginDate;
	}

	public void set_LoginDate(String _LoginDate) {
		this._LoginDate = _LoginDate;
	}

}
