package luwa.marlin.configuration.stammdaten;

/**
 * Stammdaten der Messstellen; die Zeitreihen-API hält sie nur vor.
 */
public class Stammdaten {
}
