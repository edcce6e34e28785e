-- Made-up stand-in for Ensembl's public core databases (the real servers are out of reach here).
-- Two fictional organisms, fictus_primus (annotations 10_1 and 11_1) and fictus_secundus (5_1),
-- with only the tables and columns the program reads. Run as root: mariadb < ensembl-standin.sql
DROP DATABASE IF EXISTS fictus_primus_core_10_1;
DROP DATABASE IF EXISTS fictus_primus_core_11_1;
DROP DATABASE IF EXISTS fictus_secundus_core_5_1;

CREATE DATABASE fictus_primus_core_10_1;
USE fictus_primus_core_10_1;
CREATE TABLE coord_system (coord_system_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(40) NOT NULL, `rank` INT NOT NULL, version VARCHAR(255) DEFAULT NULL);
CREATE TABLE seq_region (seq_region_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL, coord_system_id INT UNSIGNED NOT NULL, length INT UNSIGNED NOT NULL,
  KEY (coord_system_id));
CREATE TABLE gene (gene_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
  stable_id VARCHAR(128) NOT NULL, seq_region_id INT UNSIGNED NOT NULL,
  seq_region_start INT UNSIGNED NOT NULL, seq_region_end INT UNSIGNED NOT NULL,
  seq_region_strand TINYINT NOT NULL, biotype VARCHAR(40) NOT NULL, description TEXT,
  KEY (seq_region_id), KEY (stable_id));
INSERT INTO coord_system VALUES (1, 'chromosome', 1, 'FP10'), (2, 'contig', 2, NULL);
INSERT INTO seq_region VALUES (1, 'I', 1, 60000), (2, 'II', 1, 45000), (3, 'III', 1, 30000),
  (4, 'ctg_0001', 2, 5000);
INSERT INTO gene VALUES
  (1,  'FP1.01w', 1,  1200,  3400,  1, 'protein_coding', 'membrane transporter, predicted'),
  (2,  'FP1.02c', 1,  5100,  6900, -1, 'protein_coding', 'cell division kinase'),
  (3,  'FP1.03w', 1, 18000, 21500,  1, 'protein_coding', 'ribosomal protein L4'),
  (4,  'FP1.04c', 1, 33000, 33800, -1, 'ncRNA',          'non-coding RNA, unknown function'),
  (5,  'FP1.05w', 1, 47250, 52100,  1, 'protein_coding', 'DNA helicase'),
  (6,  'FP2.01c', 2,   800,  2900, -1, 'protein_coding', 'histone H3'),
  (7,  'FP2.02w', 2, 12000, 14400,  1, 'protein_coding', 'spindle pole body component'),
  (8,  'FP2.03c', 2, 26500, 27300, -1, 'tRNA',           'tRNA Leu'),
  (9,  'FP2.04w', 2, 39000, 43800,  1, 'protein_coding', 'mitochondrial carrier'),
  (10, 'FP3.01w', 3,  2500,  4100,  1, 'protein_coding', 'zinc finger protein'),
  (11, 'FP3.02c', 3, 14000, 16800, -1, 'protein_coding', 'heat shock protein'),
  (12, 'FP3.03c', 3, 25000, 29400, -1, 'protein_coding', 'sugar phosphatase, predicted');

-- Annotation 11_1: same genome, one gene re-described and one gene more.
CREATE DATABASE fictus_primus_core_11_1;
USE fictus_primus_core_11_1;
CREATE TABLE coord_system LIKE fictus_primus_core_10_1.coord_system;
CREATE TABLE seq_region LIKE fictus_primus_core_10_1.seq_region;
CREATE TABLE gene LIKE fictus_primus_core_10_1.gene;
INSERT INTO coord_system SELECT coord_system_id, name, `rank`, IF(version IS NULL, NULL, 'FP11')
  FROM fictus_primus_core_10_1.coord_system;
INSERT INTO seq_region SELECT * FROM fictus_primus_core_10_1.seq_region;
INSERT INTO gene SELECT * FROM fictus_primus_core_10_1.gene;
UPDATE gene SET description = 'sugar phosphatase' WHERE stable_id = 'FP3.03c';
INSERT INTO gene VALUES (13, 'FP2.05c', 2, 30500, 32200, -1, 'protein_coding', 'ubiquitin ligase, predicted');

CREATE DATABASE fictus_secundus_core_5_1;
USE fictus_secundus_core_5_1;
CREATE TABLE coord_system LIKE fictus_primus_core_10_1.coord_system;
CREATE TABLE seq_region LIKE fictus_primus_core_10_1.seq_region;
CREATE TABLE gene LIKE fictus_primus_core_10_1.gene;
INSERT INTO coord_system VALUES (1, 'chromosome', 1, 'FS5'), (2, 'contig', 2, NULL);
INSERT INTO seq_region VALUES (1, 'I', 1, 60000), (2, 'II', 1, 45000), (3, 'III', 1, 30000),
  (4, 'ctg_0007', 2, 3200);
INSERT INTO gene VALUES
  (1,  'FS1.01c', 1,  3000,  4700, -1, 'protein_coding', 'actin-binding protein'),
  (2,  'FS1.02w', 1, 10400, 13900,  1, 'protein_coding', 'RNA polymerase subunit'),
  (3,  'FS1.03w', 1, 29000, 30200,  1, 'snoRNA',         'small nucleolar RNA'),
  (4,  'FS1.04c', 1, 44100, 48800, -1, 'protein_coding', 'glucose transporter'),
  (5,  'FS2.01w', 2,  1500,  5200,  1, 'protein_coding', 'cyclin B'),
  (6,  'FS2.02c', 2, 15500, 17000, -1, 'protein_coding', 'peroxisomal protein, predicted'),
  (7,  'FS2.03w', 2, 22800, 23300,  1, 'tRNA',           'tRNA Gly'),
  (8,  'FS2.04c', 2, 36000, 41200, -1, 'protein_coding', 'myosin heavy chain'),
  (9,  'FS3.01c', 3,   600,  2600, -1, 'protein_coding', 'thioredoxin'),
  (10, 'FS3.02w', 3,  9000, 12500,  1, 'protein_coding', 'ATP synthase subunit'),
  (11, 'FS3.03w', 3, 18200, 19900,  1, 'protein_coding', 'GTP-binding protein'),
  (12, 'FS3.04c', 3, 26000, 28700, -1, 'protein_coding', 'uncharacterised protein');

CREATE USER IF NOT EXISTS 'anonymous'@'localhost';
CREATE USER IF NOT EXISTS 'anonymous'@'127.0.0.1';
GRANT SELECT ON fictus_primus_core_10_1.* TO 'anonymous'@'localhost', 'anonymous'@'127.0.0.1';
GRANT SELECT ON fictus_primus_core_11_1.* TO 'anonymous'@'localhost', 'anonymous'@'127.0.0.1';
GRANT SELECT ON fictus_secundus_core_5_1.* TO 'anonymous'@'localhost', 'anonymous'@'127.0.0.1';
