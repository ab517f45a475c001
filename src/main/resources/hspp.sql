create table if not exists t_hspp_salarycalendar (
    fid bigint primary key,
    fcaption varchar,
    fremark varchar,
    fsalaryviewid bigint,
    fsalaryviewvid bigint,
    fpersonid bigint,
    fsalaryfileid bigint,
    fsalaryfilevid bigint,
    fpayrolldate timestamp,
    fcalcount varchar,
    fstartdate timestamp,
    fenddate timestamp,
    fpaysubjectid bigint,
    fpaysubjectvid bigint,
    fpayrollgrpid bigint,
    fsalaryslipdata varchar,
    freleasetime timestamp,
    freleasetimestamp bigint,
    fcreatorid bigint,
    fcreatetime timestamp,
    fmodifierid bigint,
    fpaydate timestamp
);

create table if not exists t_hspp_salarycalendar_l (
    fpkid bigint primary key,
    fid bigint,
    flocaleid varchar,
    fcaption varchar
);

create table if not exists t_hspp_salcalendarmulsum (
    fpkid bigint primary key,
    fid bigint,
    fbasedataid bigint
);

create table if not exists t_hspp_salaryslipdetail (
    fid bigint primary key,
    fencrykey varchar,
    fsalaryslipdata varchar,
    fcreatorid bigint,
    fmodifierid bigint,
    fcreatetime timestamp
);

create table if not exists t_hspp_salaryslipstatus (
    fid bigint primary key,
    fslipid bigint,
    fsalarycalendarid bigint,
    fencryptlevel varchar,
    fencrypttype varchar,
    fencryptid bigint,
    fsecretkeyid bigint,
    finvalidtime timestamp,
    fisview char(1),
    fisconfirm char(1),
    fisrecycle char(1),
    fiscompress char(1),
    fcreatorid bigint,
    fmodifierid bigint,
    fcreatetime timestamp
);

create table if not exists t_hspp_salaryslippwd (
    fid bigint primary key,
    fpersonid bigint,
    fpassword varchar,
    fpassword_enp varchar
);
