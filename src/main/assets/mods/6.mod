mod 6 data
mod 6 data
mod 6 data
mod 6 data
mod 6 data
mod 6 data
