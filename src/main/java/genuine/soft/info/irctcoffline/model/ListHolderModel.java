package genuine.soft.info.irctcoffline.model;

/**
 * One list row from the database: a station (name, code) or a train (number as code, name, and
 * its two end values as from and to).
 */
public class ListHolderModel {
	private String code;
	private String name;
	private String from;
	private String to;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
