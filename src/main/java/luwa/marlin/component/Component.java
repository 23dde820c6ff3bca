package luwa.marlin.component;

/**
 * Die Dienste von Marlin; der Name bildet die Vorsilbe ihrer Umgebungsvariablen (MARLIN_<NAME>_…).
 */
public enum Component {
	zeitreihen_api
}
