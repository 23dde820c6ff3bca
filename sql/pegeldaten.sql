-- Schema der Pegeldaten-Datenbank, soweit die Zeitreihen-API sie liest und beschreibt.
-- Zeitstempel stehen in UTC.

CREATE TABLE IF NOT EXISTS mv_sd_pegeldaten (
	messtellen_nr bigint PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS w (
	messtellen_nr bigint NOT NULL,
	zeit timestamp NOT NULL,
	w double precision
);

CREATE TABLE IF NOT EXISTS w_haupt (
	messtellen_nr bigint NOT NULL,
	zeit timestamp NOT NULL,
	w double precision
);

CREATE TABLE IF NOT EXISTS w_abstich_haupt (
	messtellen_nr bigint NOT NULL,
	zeit timestamp NOT NULL,
	w double precision
);

CREATE TABLE IF NOT EXISTS z_wassertemperatur (
	messtellen_nr bigint NOT NULL,
	zeit timestamp NOT NULL,
	wert double precision
);
